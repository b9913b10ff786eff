/*
 * Lets a DCloud web view drive a Bluetooth receipt or label printer. Each JS call comes into a
 * public method with a callback ID at index 0, and the result goes back through
 * JSUtil.execCallback. connectPrinter and printData pass one request between them: printData
 * writes at once when the shared Printer is connected to the requested mac; otherwise
 * connectPrinter opens a Bluetooth link, and its success listener builds and writes the bytes. The
 * JSON layout at index 2 becomes ESC receipt commands or TSC label commands, chosen by printType.
 * The printer field and Printer's static members hold the state shared between calls.
 */
package io.dcloud.H582BAF34.print;

import com.gprinter.bean.PrinterDevices;
import com.gprinter.command.EscCommand;
import com.gprinter.command.LabelCommand;
import com.gprinter.utils.CallbackListener;
import com.gprinter.utils.Command;
import com.gprinter.utils.ConnMethod;
import com.gprinter.utils.Menu58Utils;
import com.gprinter.utils.Menu80Utils;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JBPrintFeatureImpl extends StandardFeature {
    /**
     * connectPrinter fills this lazily from Printer.getInstance() and then keeps it. The write
     * paths in the success listener and in printData reach the port manager through it. Connect,
     * close and connection-state checks go through Printer's static members instead.
     */
    Printer printer=null;

    /**
     * Argument 1 is a comma-separated permission list, split without trimming. "a,b" checks "a"
     * and "b", while "a, b" checks "a" and " b" with its leading space. The boolean from
     * PermissionUtils goes back as hasPerm, and any exception becomes an error callback carrying
     * its message.
     */
    public void hasPermissions(IWebview pWebview, JSONArray array) throws JSONException {
        JSONObject resultObj=new JSONObject();
        String pCallBackID=array.optString(0);
        try {
            //获取交互数据
            String permissions = array.optString(1);
            String[] permTemp = permissions.split(",");
            boolean flag = PermissionUtils.hasPermissions(pWebview.getActivity(), permTemp);
            resultObj.put("hasPerm",flag);
            JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.OK, false);

        } catch (Exception e) {
            e.printStackTrace();
            resultObj.put("msg", e.getMessage());
            JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
        }
    }

    /**
     * Closes through Printer's static close rather than the field, so it does not need
     * connectPrinter to have run first. On success the callback carries an empty object.
     */
    public void closePrinter(IWebview pWebview, JSONArray array) throws JSONException {
        JSONObject resultObj=new JSONObject();
        String pCallBackID=array.optString(0);
        try {
            Printer.close();
            JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.OK, false);
        } catch (Exception e) {
            resultObj.put("msg", e.getMessage());
            JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
        }
    }

    /**
     * Argument 1 holds mac and printType; argument 2 holds the layout for the builders. Both are
     * read before any connection work, so a missing object or key lands in the outer catch and is
     * reported at once.
     */
    public void connectPrinter(IWebview pWebview, JSONArray array) throws JSONException {
        JSONObject retObj=new JSONObject();
        String pCallBackID=array.optString(0);
        try {
            // Created once and reused; the success listener below dereferences it when writing.
            if(printer==null){
                printer= Printer.getInstance();
            }

            JSONObject printerInfo=array.getJSONObject(1);
            JSONObject printContent=array.getJSONObject(2);

            String mac=printerInfo.getString("mac");
            String printType=printerInfo.getString("printType");

            // Any printType other than "TSC" connects in ESC mode. An unrecognised value still
            // connects and is only turned away inside onSuccess.
            Command printTypeCmd=Command.ESC;
            if(printType.equals("TSC")){
                printTypeCmd=Command.TSC;
            }

            // If the port manager already holds a device with the same mac, no new link is opened
            // and the whole request goes to printData. printData then checks the live connection
            // state itself.
            if(Printer.portManager!=null && Printer.portManager.getPrinterDevices()!=null && mac.equals(Printer.portManager.getPrinterDevices().getMacAddress())){
                    printData(pWebview,array);
            }else{
                // 打印机连接实例对象
                PrinterDevices devices = new PrinterDevices.Build()
                        .setContext(pWebview.getActivity())
                        .setConnMethod(ConnMethod.BLUETOOTH) //蓝牙连接方式
                        .setMacAddress(mac)
                        .setCommand(printTypeCmd) //打印指令类型
                        .setSafety(true)
                        .setCallbackListener(new CallbackListener() {
                            @Override
                            public void onSuccess(PrinterDevices printerDevices) {
                                // Runs once the link is up. It builds the bytes for this request
                                // from the captured printType and printContent and writes them,
                                // reporting OK only when writeDataImmediately returns true.
                                try{
                                    Vector<Byte> dataVector=null;
                                    if(printType.equals("ESC")){
                                        dataVector=buildPrintContent4Esc(printContent);
                                    }else if(printType.equals("TSC")){
                                        dataVector=buildPrintContent4Tsc(printContent);
                                    }else{
                                        retObj.put("msg", "不支持的打印类型！");
                                        JSUtil.execCallback(pWebview, pCallBackID, retObj, JSUtil.ERROR, false);
                                        return;
                                    }


                                    if(printer.getPortManager().writeDataImmediately(dataVector)){
                                        JSUtil.execCallback(pWebview, pCallBackID, retObj, JSUtil.OK, false);
                                    }else{
                                        retObj.put("msg", "打印异常，请重试！");
                                        JSUtil.execCallback(pWebview, pCallBackID, retObj, JSUtil.ERROR, false);
                                    }

                                    // TSC jobs close the link after every write, while ESC jobs
                                    // leave it open so a later printData to the same mac can write
                                    // straight away.
                                    if(printType.equals("TSC")){
                                        Printer.close();
                                    }
                                } catch (Exception e) {
                                    // Any failure while building or writing closes the link before
                                    // the error is reported, so the next request does not reuse
                                    // it.
                                    Printer.close();
                                    try {
                                        retObj.put("msg", e.getMessage());
                                    } catch (JSONException ex) {
                                        // A listener method cannot throw the checked
                                        // JSONException, so it is wrapped in a RuntimeException.
                                        throw new RuntimeException(ex);
                                    }
                                    JSUtil.execCallback(pWebview, pCallBackID, retObj, JSUtil.ERROR, false);
                                }
                            }

                            @Override
                            public void onReceive(byte[] bytes) {
                                System.out.println("111");
                            }

                            // Connection progress, the command check and disconnect events are
                            // ignored; only onSuccess and onFailure reach the JS callback.
                            @Override
                            public void onConnecting() {
                            }

                            @Override
                            public void onCheckCommand() {
                            }

                            @Override
                            public void onFailure() {
                                // A fresh object is used here, so the failure message is the only
                                // field sent back.
                                JSONObject resultObj=new JSONObject();
                                try {
                                    resultObj.put("msg", "连接打印机失败！");
                                } catch (JSONException ex) {
                                    throw new RuntimeException(ex);
                                }
                                JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
                            }

                            @Override
                            public void onDisconnect() {
                            }

                        }).build();
                // connectPrinter does not call back from here; the JS callback is fired from the
                // listener's onSuccess or onFailure.
                Printer.connect(devices);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retObj.put("msg", e.getMessage());
            JSUtil.execCallback(pWebview, pCallBackID, retObj, JSUtil.ERROR, false);
        }
    }
    /**
     * Same argument layout as connectPrinter. If the printer is not connected, or is connected to
     * another mac, the whole request is handed to connectPrinter, which prints after connecting.
     */
    public void printData(IWebview pWebview,JSONArray array) throws JSONException{
        JSONObject resultObj=new JSONObject();
        String pCallBackID=array.optString(0);
        try {
            JSONObject printerInfo=array.getJSONObject(1);
            JSONObject printContent=array.getJSONObject(2);

            String mac=printerInfo.getString("mac");
            String printType=printerInfo.getString("printType");

            // A link to another printer is not reused: connectPrinter opens one to this mac.
            if(Printer.getConnectState()==false || !mac.equals(Printer.portManager.getPrinterDevices().getMacAddress())){
                connectPrinter(pWebview,array);
            }else{
                // Same building and writing steps as the connect listener. An unsupported
                // printType is rejected here before anything is written.
                Vector<Byte> dataVector=null;
                if(printType.equals("ESC")){
                    dataVector=buildPrintContent4Esc(printContent);
                }else if(printType.equals("TSC")){
                    dataVector=buildPrintContent4Tsc(printContent);
                }else{
                    resultObj.put("msg", "不支持的打印类型！");
                    JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
                    return;
                }

                if(printer.getPortManager().writeDataImmediately(dataVector)){
                    JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.OK, false);
                }else{
                    resultObj.put("msg", "打印机状态异常，请重试！");
                    JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
                }
                // As in the connect listener, a TSC link is closed after each job and an ESC link
                // stays open.
                if(printType.equals("TSC")){
                    Printer.close();
                }
            }
        } catch (Exception e) {
            // Closing on any exception, including a missing JSON key, forces the next request
            // through connectPrinter.
            Printer.close();
            resultObj.put("msg", "打印机状态异常："+e.getMessage());
            JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.ERROR, false);
        }
    }

    /**
     * Walks dataList in order and appends commands to one EscCommand. A setting such as bold, size
     * or alignment therefore stays in effect for later entries until another command entry changes
     * it. Unknown type, command or value strings are skipped silently; a missing key throws
     * JSONException to the caller.
     */
    private Vector<Byte> buildPrintContent4Esc(JSONObject printJson) throws JSONException {
        String pageSize=printJson.getString("pageSize");

        EscCommand command=new EscCommand();
        // Starting with initialize clears settings a previous job may have left on the printer.
        command.addInitializePrinter();
        JSONArray dataArray=printJson.getJSONArray("dataList");
        for (int i = 0; i < dataArray.length(); i++) {
            // Every entry must be a JSON object; anything else fails the cast and aborts the whole
            // job.
            JSONObject curObj = (JSONObject) dataArray.get(i);
            String dataType=curObj.getString("type");
            if(dataType.equals("command")){
                //打印指令
                String curCommand=curObj.getString("command");
                String curCommandVal=curObj.getString("text");
                // Only "center", "left" and "right" are honoured; any other value leaves the
                // current alignment unchanged.
                if("align".equals(curCommand)){
                    if("center".equals(curCommandVal)){
                        command.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
                    }else if("left".equals(curCommandVal)){
                        command.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
                    }else if("right".equals(curCommandVal)){
                        command.addSelectJustification(EscCommand.JUSTIFICATION.RIGHT);
                    }
                }else if("fontSize".equals(curCommand)){
                    // Width and height scale together, and only MUL_1 and MUL_2 are accepted.
                    if("MUL_2".equals(curCommandVal)){
                        command.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_2, EscCommand.HEIGHT_ZOOM.MUL_2);
                    }else if("MUL_1".equals(curCommandVal)){
                        command.addSetCharcterSize(EscCommand.WIDTH_ZOOM.MUL_1, EscCommand.HEIGHT_ZOOM.MUL_1);
                    }
                }else if("feed".equals(curCommand)){
                    command.addPrintAndLineFeed();
                }else if("bold".equals(curCommand)){
                    // Any value other than "on", such as "off" or "yes", turns emphasis off.
                    if("on".equals(curCommandVal)){
                        command.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.ON);
                    }else{
                        command.addTurnEmphasizedModeOnOrOff(EscCommand.ENABLE.OFF);
                    }
                }
            }else if(dataType.equals("text")){
                // A columnNum of 1 is printed as is with a newline. Columns 2 to 4 are padded by
                // the Menu utilities picked by pageSize: 58mm uses Menu58Utils, while 80mm and
                // 110mm both use Menu80Utils. An unknown pageSize, or a columnNum outside 1 to 4,
                // adds nothing for that row.
                int columnNum=curObj.getInt("columnNum");
                if(columnNum==1){
                    String text1=curObj.getString("text1");
                    command.addText(text1+"\n");
                }else if(columnNum==2){
                    String text1=curObj.getString("text1");
                    String text2=curObj.getString("text2");

                    if(pageSize.equals("58mm")){
                        command.addText(Menu58Utils.printTwoData(text1,text2));
                    }else if(pageSize.equals("80mm")){
                        command.addText(Menu80Utils.printTwoData(text1,text2));
                    }else if(pageSize.equals("110mm")){
                        command.addText(Menu80Utils.printTwoData(text1,text2));
                    }
                }else if(columnNum==3){
                    String text1=curObj.getString("text1");
                    String text2=curObj.getString("text2");
                    String text3=curObj.getString("text3");

                    if(pageSize.equals("58mm")){
                        command.addText(Menu58Utils.printThreeData(text1,text2,text3));
                    }else if(pageSize.equals("80mm")){
                        command.addText(Menu80Utils.printThreeData(text1,text2,text3));
                    }else if(pageSize.equals("110mm")){
                        command.addText(Menu80Utils.printThreeData(text1,text2,text3));
                    }
                }else if(columnNum==4){
                    String text1=curObj.getString("text1");
                    String text2=curObj.getString("text2");
                    String text3=curObj.getString("text3");
                    String text4=curObj.getString("text4");

                    if(pageSize.equals("58mm")){
                        command.addText(Menu58Utils.printFourData(text1,text2,text3,text4));
                    }else if(pageSize.equals("80mm")){
                        command.addText(Menu80Utils.printFourData(text1,text2,text3,text4));
                    }else if(pageSize.equals("110mm")){
                        command.addText(Menu80Utils.printFourData(text1,text2,text3,text4));
                    }
                }
            }else if(dataType.equals("split")){
                // The rule is sized to the paper; a pageSize other than the three listed adds no
                // line.
                switch (pageSize){
                    case "58mm":
                        //58mm打印纸可以容纳32个英文字符
                        command.addText("--------------------------------\n");
                        break;
                    case "80mm":
                        //80mm打印纸可以容纳48个英文字符
                        command.addText("------------------------------------------------\n");
                        break;
                    case "110mm":
                        //110mm打印纸可以容纳66个英文字符
                        command.addText("------------------------------------------------------------------\n");
                        break;
                }
            }else if(dataType.equals("doubleSplit")){
                switch (pageSize){
                    case "58mm":
                        //58mm打印纸可以容纳32个英文字符
                        command.addText("================================\n");
                        break;
                    case "80mm":
                        //80mm打印纸可以容纳48个英文字符
                        command.addText("================================================\n");
                        break;
                    case "110mm":
                        //110mm打印纸可以容纳66个英文字符
                        command.addText("==================================================================\n");
                        break;
                }
            }else if(dataType.equals("Barcode")){
                //条形码
                String barcodeData=curObj.getString("text1");
                // The HRI position, height and module width must be set before addCODE128, because
                // they apply to the barcode that follows. The data passes through genCodeB first.
                command.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);//设置条码可识别字符位置在条码下方
                command.addSetBarcodeHeight((byte) 60);//设置条码高度为60点
                command.addSetBarcodeWidth((byte) 1);//设置条码单元宽度为1
                command.addCODE128(command.genCodeB(barcodeData));
            }else if(dataType.equals("QRCode")){
                //二维码
                String qrCodeData=curObj.getString("text1");

                // Level and module size are set first. The data is then stored, and addPrintQRCode
                // prints the stored symbol, so the store must precede the print.
                command.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
                command.addSelectSizeOfModuleForQRCode((byte) 4);
                command.addStoreQRCodeData(qrCodeData);
                command.addPrintQRCode();// 打印二维码
            }else if(dataType.equals("Image")){
                //图片
                curObj.getString("text1");
                command.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);

            }
        }
        // A line feed flushes the last text, then two more lines give the paper room before the
        // cut.
        command.addPrintAndLineFeed();
        command.addPrintAndFeedLines((byte) 2);
        command.addCutPaper();

        // Reinitializing after the cut stops this job's bold, size or alignment from carrying into
        // the next job.
        command.addInitializePrinter();

        return command.getCommand();
    }

    /**
     * Reads the job-wide settings once: label size, gap, and the four "1"/"0" switches for spBh,
     * ggxh, dj and the frame. Each dataList entry then produces dyfs identical labels. Missing
     * keys throw JSONException, and a non-numeric pageWidth or pageHeight throws
     * NumberFormatException inside the loop.
     */
    private Vector<Byte> buildPrintContent4Tsc(JSONObject printJson) throws JSONException {
        String pageWidth=printJson.getString("pageWidth");
        String pageHeight=printJson.getString("pageHeight");
        int gap=printJson.getInt("gap");
        String spBhFlag=printJson.getString("spBhBz");
        String spGgxhFlag=printJson.getString("spGgxhBz");
        String spDjFlag=printJson.getString("spDjBz");
        String dybkFlag=printJson.getString("dybkBz");
        JSONArray dataArray=printJson.getJSONArray("dataList");

        LabelCommand command=new LabelCommand();

        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject curObj = (JSONObject) dataArray.get(i);
            // A dyfs of 0 or less yields no labels for that entry, since the copy loop below never
            // runs.
            int dyfs=curObj.getInt("dyfs");
            String spBh=curObj.getString("spBh");
            String spMc=curObj.getString("spMc");
            String ggxh=curObj.getString("ggxh");
            String dj=curObj.getString("dj");

            String sptxm=curObj.getString("sptxm");

            // The setup block is repeated for every copy so that each label is self-contained.
            // addCls empties the buffer, so the previous label's drawing is not printed again.
            for(int j=0;j<dyfs;j++){
                //设置标签尺寸，按照实际尺寸设置
                command.addSize(Integer.valueOf(pageWidth), Integer.valueOf(pageHeight));
                //设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
                command.addGap(gap);
                //设置打印方向
                command.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);
                //设置原点坐标
                command.addReference(0, 0);
                //撕纸模式开启
                command.addTear(LabelCommand.RESPONSE_MODE.ON);
                //清除打印缓冲区
                command.addCls();

                // Layouts are chosen by exact string match. "60.0" would not match, and any size
                // other than 60x40 or 40x30 gets only the setup and the print, with nothing drawn.
                if(pageWidth.equals("60") && pageHeight.equals("40")){
                    if("1".equals(dybkFlag)){
                        // With dybkBz "1", a frame and a divider under the name are drawn. Any
                        // other value omits both.
                        command.addBox(0,16,430,300,3);
                    }

                    //商品名称
                    command.addText(8, 35, LabelCommand.FONTTYPE.SIMPLIFIED_16_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,
                            spMc);

                    if("1".equals(dybkFlag)){
                        command.addBar(0, 90, 430, 3);
                    }

                    // Rows move up as fields are switched off. With both on, number, model and
                    // price sit at y 110, 140 and 170. With only the model on, they sit at 120 and
                    // 160. With neither on, the price alone sits at 130.
                    if("1".equals(spBhFlag)&& "1".equals(spGgxhFlag)){
                        //商品编号
                        if("1".equals(spBhFlag)){
                            command.addText(8, 110, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    spBh);
                        }

                        //商品规格型号
                        if("1".equals(spGgxhFlag)){
                            command.addText(8, 140, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    ggxh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 170, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if(!"1".equals(spBhFlag)&& "1".equals(spGgxhFlag)){
                        //商品规格型号
                        if("1".equals(spGgxhFlag)){
                            command.addText(8, 120, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    ggxh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 160, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if("1".equals(spBhFlag)&& !"1".equals(spGgxhFlag)){
                        //商品编号
                        if("1".equals(spBhFlag)){
                            command.addText(8, 120, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    spBh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 160, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if(!"1".equals(spBhFlag)&& !"1".equals(spGgxhFlag)){
                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            // When only the price is shown, it is drawn at double size to fill the
                            // freed space.
                            command.addText(8, 130, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2,
                                    dj);
                        }
                    }

                    // The barcode always sits at y 203 with height 55, whichever text rows were
                    // printed above it.
                    command.add1DBarcode(8, 203, LabelCommand.BARCODETYPE.CODE128, 55,
                            LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, 2, 2, sptxm);

                }else if(pageWidth.equals("40") && pageHeight.equals("30")){
                    // The 40x30 label repeats the same scheme with tighter rows: the name at y 25,
                    // then 70, 95 and 125 when number and model are both on, and the barcode at y
                    // 155 with height 50.
                    if("1".equals(dybkFlag)){
                        command.addBox(0,16,291,223,3);
                    }

                    //商品名称
                    command.addText(8, 25, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                            spMc);

                    if("1".equals(dybkFlag)){
                        command.addBar(0, 60, 291, 3);
                    }

                    if("1".equals(spBhFlag)&& "1".equals(spGgxhFlag)){
                        //商品编号
                        if("1".equals(spBhFlag)){
                            command.addText(8, 70, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    spBh);
                        }

                        //商品规格型号
                        if("1".equals(spGgxhFlag)){
                            command.addText(8, 95, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    ggxh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 125, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if(!"1".equals(spBhFlag)&& "1".equals(spGgxhFlag)){
                        //商品规格型号
                        if("1".equals(spGgxhFlag)){
                            command.addText(8, 70, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    ggxh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 110, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if("1".equals(spBhFlag)&& !"1".equals(spGgxhFlag)){
                        //商品编号
                        if("1".equals(spBhFlag)){
                            command.addText(8, 70, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    spBh);
                        }

                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            command.addText(8, 110, LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }else if(!"1".equals(spBhFlag)&& !"1".equals(spGgxhFlag)){
                        //单位售价 "0"不打印
                        if(!"0".equals(spDjFlag)){
                            // The lone price on the small label uses the larger 32 font instead of
                            // doubling the 24 font.
                            command.addText(8, 80, LabelCommand.FONTTYPE.SIMPLIFIED_32_CHINESE, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1,
                                    dj);
                        }
                    }

                    command.add1DBarcode(8, 155, LabelCommand.BARCODETYPE.CODE128, 50, LabelCommand.READABEL.EANBEL, LabelCommand.ROTATION.ROTATION_0, 2, 2, sptxm);
                }

                //打印标签
                command.addPrint(1, 1);
            }
        }

        //蜂鸣器设置
        command.addSound(2, 100);
        // The buzzer command above is appended once, after all labels, so a job beeps once however
        // many copies it prints.
        return command.getCommand();
    }

    /**
     * Runs the ESC builder over argument 1 without sending anything, so a malformed layout
     * surfaces as a JSONException thrown out of this method. A layout that builds is answered with
     * code 200.
     */
    public void testFunction(IWebview pWebview,JSONArray array) throws JSONException{
        String pCallBackID=array.optString(0);
        JSONObject printContent=array.getJSONObject(1);
        buildPrintContent4Esc(printContent);
        JSONObject resultObj=new JSONObject();
        resultObj.put("code", "200");
        JSUtil.execCallback(pWebview, pCallBackID, resultObj, JSUtil.OK, false);

        JSUtil.execCallback(pWebview, pCallBackID, "打印失败！", JSUtil.ERROR, false);
    }

}
