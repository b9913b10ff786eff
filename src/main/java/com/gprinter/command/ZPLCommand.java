package com.gprinter.command;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.gprinter.utils.BitmapUtils;
import com.gprinter.utils.GpUtils;
import com.gprinter.zb.ZPLUtilities;
import com.gprinter.zb.ZebraImageI;
import com.gprinter.zb.ZebraImageInternal;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 *
 * It is used to generate ZPL command class
 *
 */
@SuppressWarnings("all")
public class ZPLCommand {

    /**
     * Accumulated command bytes, in the order the add methods were called.
     */
    Vector<Byte> Command = null;
    private static final String TAG = ZPLCommand.class.getSimpleName();

    /**
     * Each constant carries the literal ZPL text that is emitted. The printer receives getValue(),
     * never the constant name.
     */
    public enum Font {
        FONT_A("^AA"), FONT_B("^AB"), FONT_C("^AC"), FONT_D("^AD"), FONT_E(
            "^AE"), FONT_F("^AF"), FONT_G("^AG"), FONT_H("^AH"), FONT_BI(
            "^AI"), FONT_J("^AJ"), FONT_K("^AK"), FONT_L("^AL"), FONT_M(
            "^AM"), FONT_N("^AN"), FONT_O("^AO"), FONT_P("^AP"), FONT_Q(
            "^AQ"), FONT_R("^AR"), FONT_S("^AS"), FONT_T("^AT"), FONT_U(
            "^AU"), FONT_V("^AV"), FONT_W("^AW"), FONT_X("^AX"), FONT_Y(
            "^AY"), FONT_Z("^AZ"), FONT_0("^A0"), FONT_1("^A1"), FONT_2(
            "^A2"), FONT_3("^A3"), FONT_4("^A4"), FONT_5("^A5"), FONT_6(
            "^A6"), FONT_7("^A7"), FONT_8("^A8"), FONT_9("^A9");
        private final String value;

        private Font(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Rotation {
        ROTATION_0("N"), ROTATION_90("R"), ROTATION_180("I"), ROTATION_270(
            "B");
        private final String value;

        private Rotation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Align {
        Align_0("0"), Align_1("1"), Align_2("2");
        private final String value;

        private Align(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Speed {
        SPEED_2("2"), SPEED_3("3"), SPEED_4("4"), SPEED_5("5"), SPEED_6("6"), SPEED_7("7"), SPEED_8("8");
        private final String value;

        private Speed(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Covers 0–30, the range addPrintDarkness documents.
     */
    public enum Darkness {
        Darkness_0("0"),Darkness_1("1"),Darkness_2("2"),Darkness_3("3"),Darkness_4("4"),
        Darkness_5("5"),Darkness_6("6"),Darkness_7("7"),Darkness_8("8"),Darkness_9("9"),
        Darkness_10("10"),Darkness_11("11"),Darkness_12("12"),Darkness_13("13"),Darkness_14("14"),
        Darkness_15("15"),Darkness_16("16"),Darkness_17("17"),Darkness_18("18"),Darkness_19("19"),
        Darkness_20("20"),Darkness_21("21"),Darkness_22("22"),Darkness_23("23"),Darkness_24("24"),
        Darkness_25("25"),Darkness_26("26"),Darkness_27("27"),Darkness_28("28"),Darkness_29("29"),
        Darkness_30("30");
        private final String value;

        private Darkness(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PageType {
        PageType_N("N"),PageType_Y("Y"),PageType_W("W"),PageType_M("M"),PageType_A("A");
        private final String value;

        private PageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    public enum MediaType {
        MediaType_T("T"),MediaType_D("D");
        private final String value;

        private MediaType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    public enum PrintMode{
        PrintMode_T("T"),PrintMode_P("P"),PrintMode_R("R"),PrintMode_A("A"),PrintMode_C("C"),
        PrintMode_D("D"),PrintMode_F("F"),PrintMode_L("L"),PrintMode_U("U"),PrintMode_K("K");
        private final String value;

        private PrintMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    public enum CodeMark {
        Mark_N("N"), Mark_Y("Y");
        private final String value;

        private CodeMark(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    public enum Orientation{
        Orientation_N("N"), Orientation_I("I");
        private final String value;

        private Orientation(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }

    public enum Identifier {
        N("N"), A("A"), B("B");
        private final String value;

        private Identifier(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Mode{
        Mode_A("A"), Mode_0("0"), Mode_1("1"),Mode_2("2"),Mode_3("3"),Mode_4("4"), Mode_5("5");
        private final String value;

        private Mode(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }
    public enum Code128Mode{
        N("N"), U("U"), A("A"),D("D");
        private final String value;

        private Code128Mode(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }
    public enum StartCharacter{
        A("A"), B("B"), C("C"),D("D"), E("E"), N("N"), T("T"), STAR("*");
        private final String value;

        private StartCharacter(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }
    }
    /**
     * Emitted as plain decimal integers.
     */
    public enum Scale{
        SCALE_1(1), SCALE_2(2), SCALE_3(3), SCALE_4(4), SCALE_5(5), SCALE_6(6), SCALE_7(7), SCALE_8(8), SCALE_9(9), SCALE_10(10);
        private final int value;

        private Scale(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }
    }
    /**
     * Emitted as plain decimal integers; addPDF417 passes it as the security level.
     */
    public enum EC{
        EC_1(1), EC(2), EC_3(3), EC_4(4), EC_5(5), EC_6(6), EC_7(7), EC_8(8);
        private final int value;

        private EC(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }
    }
    /**
     * Initializes the attributes.
     */
    public ZPLCommand() {
        // Each instance owns one buffer. Every add method appends to it, so the order of calls is
        // the order of bytes.
        Command = new Vector<Byte>();
    }

    /**
     * Scalable font
     * @param typeface -- font name
     * @param rotation-- Rotation
     * @param width --Character width: the range is 10 to 1500 dots
     * @param height --Character height: the range is 10 to 1500 dots
     */
    public void addText(String typeface,Rotation rotation,int width,int height){
        // Out-of-range sizes are clamped to the nearest bound: 5 becomes 10, and 2000 becomes
        // 1500.
        if (width < 10) {
            width = 10;
        } else if (width > 1500) {
            width = 1500;
        }

        if (height < 10) {
            height = 10;
        } else if (height > 1500) {
            height = 1500;
        }

        // Height is emitted before width, the reverse of the parameter order. typeface is used
        // verbatim, with no prefix added here.
        addStrToCommand( typeface + "," + rotation.getValue() + "," + height + "," + width  + "\r\n" );
    }

    /**
     * Set text default font
     * @param typeface
     * @param heightMultiplier --Multiplier on text height: the range is 0 to 9999, otherwise 9 is used
     * @param widthMultiplier -- Multiplier on text width: the range is 0 to 9999, otherwise 5 is used
     */
    public void addChangeFont(String typeface,int heightMultiplier,int widthMultiplier){
        // Out-of-range multipliers are replaced rather than clamped. -1 or 10000 becomes 9 for
        // height and 5 for width.
        if (heightMultiplier < 0) {
            heightMultiplier = 9;
        } else if (heightMultiplier > 9999) {
            heightMultiplier = 9;
        }

        if (widthMultiplier < 0) {
            widthMultiplier = 5;
        } else if (widthMultiplier > 9999) {
            widthMultiplier = 5;
        }

        addStrToCommand( typeface + "," + heightMultiplier + "," + widthMultiplier + "\r\n" );
    }

    /**
     * Field orientation
      * @param rotation
     * @param justification --Justification
     */
    public void addFW(Rotation rotation,Align justification){

        addStrToCommand( "^FW" + rotation.getValue() + "," + justification.getValue() + "\r\n"  );
    }

    /**
     * Field origin
     * @param x -- Position from the left side of the label
     * @param y -- Position from the top of the label
     * @param text -- Print text
     */
    public void addFont(int x,int y,String text){
        addStrToCommand( "^Fo" + x + "," + y +"^FD" + text +"^FS\r\n" );
    }

    /**
     * Select font command
     * @param typeface The font to use
     * @param rotation
     * @param heightMultiplier -- Character height
     * @param widthMultiplier -- Character width
     * @param x -- Position from the left side of the label
     * @param y -- Position from the top of the label
     * @param text -- Print text
     */
    public void addSelectFont(Font typeface,Rotation rotation,int heightMultiplier,int widthMultiplier,int x,int y,String text){
        // The Font value already includes the ^A prefix, so it opens the command directly.
        addStrToCommand(  typeface.getValue() + "," + rotation.getValue() + "," + heightMultiplier + "," + widthMultiplier + "^Fo" + x + "," + y + "^FD" + text +"^FS\r\n");
    }

    /**
     * Use to print serial number
     * @param x -- Position from the left side of the label
     * @param y -- Position from the top of the label
     * @param startsWith String to start with
     * @param offsets Integer value to add to the first instance and successive instances
     * @param upperorlowercase Determines whether uppercase or lowercase
     */
    public void addFontSN(int x,int y,String startsWith,int offsets,CodeMark upperorlowercase){
        addStrToCommand( "^Fo" + x + "," + y + "^SN" + startsWith + "," + offsets+"," +
            upperorlowercase.getValue()+ "^FS\r\n");
    }

    /**
     * Aztec Bar Code command
     * @param orientation -- Orientation
     * @param magnification -- Magnification of the symbol
     * @param extendedChannel -- Extended channel interpretation code indicator, Y/N flag
     * @param errorControl -- Error control and symbol size/type indicator
     * @param menuSymbol -- Menu symbol indicator, Y/N flag
     * @param symbolCount -- Number of symbols for structured append
     * @param symbolId -- ID field for structured append
     */
    public void addAztecCode(Rotation orientation,Scale magnification,CodeMark extendedChannel,int errorControl,CodeMark menuSymbol,int symbolCount,int symbolId){
        // errorControl, symbolCount and symbolId are passed unchecked. The barcode methods append
        // neither CRLF nor field data, so the next added command continues on the same line.
        addStrToCommand( "^B0" + orientation.getValue() + "," + magnification.getValue() + "," +
            extendedChannel.getValue() + "," + errorControl + "," + menuSymbol.getValue() +
            "," + symbolCount + "," + symbolId );
    }

    /**
     * Code 11 Bar Code command
     * @param orientation -- Orientation
     * @param checkdigit -- Check digit Y-Calculate and print check digit, N-No check digit
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addCode11(Rotation orientation,CodeMark checkdigit,int Height,CodeMark interpretation,
                         CodeMark interpretationAbove){
        // Height is clamped to 1..9999: 0 becomes 1, and 12000 becomes 9999. The barcode methods
        // below use the same rule.
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^B1" + orientation.getValue() + "," + checkdigit.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue());
    }


    /**
     * Interleaved 2 of 5 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     * @param checkdigit -- Check digit Y-Calculate and print check digit, N-No check digit
     */
    public void addCrossCode(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove,
                            CodeMark checkdigit){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^B2" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() + "," + checkdigit
            .getValue());
    }

    /**
     * Code 39 Bar Code command
     * @param orientation -- Orientation
     * @param checkdigit -- Check digit Y-Calculate and print check digit, N-No check digit
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addCode39(Rotation orientation,CodeMark checkdigit,int Height,CodeMark interpretation,
                         CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^B3" + orientation.getValue() + "," + checkdigit.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }

    /**
     * Code 49 Bar Code command
     * @param orientation - Orientation
     * @param Height - height of bar code symbol, range is 1 to 9999
     * @param startofPrint - Determines starting point of Code 49
     * @param modevalue -   Starting mode
     */
    public void addCode49(Rotation orientation,int Height,Identifier startofPrint,Mode modevalue){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand("^B4" + orientation.getValue() + "," + Height + "," +
            startofPrint.getValue() + "," + modevalue.getValue() );
    }

    /**
     * Planet Code Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addCodePlanet(Rotation orientation,int Height,CodeMark interpretation,
                             CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand("^B5" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }

    /**
     * PDF417 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param securityLevel -- security level of PDF417, 1 to 8
     * @param columns -- number of columns, range is 1 to 30
     * @param rows -- number of rows in PDF417 symbol, range is 1 to 30
     * @param truncate -- Truncate row indicator Y-Truncate rows N-Not truncate rows
     */
    public void addPDF417(Rotation orientation,int Height,EC securityLevel,int columns,
                         int rows,CodeMark truncate){
        // Columns and rows are clamped to 1..30 independently of each other and of Height.
        if (columns > 30) {
            columns = 30;
        } else if (columns < 1) {
            columns = 1;
        }

        if (rows > 30) {
            rows = 30;
        } else if (rows < 1) {
            rows = 1;
        }
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand("^B7" + orientation.getValue() + "," + Height + "," + securityLevel.getValue() + "," + columns + "," +
                rows + "," + truncate.getValue());
    }

    /**
     * EAN-8 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addEAN8(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^B8" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }

    /**
     * UPC-E Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     * @param checkdigit -- Print check digit Y-Print check digit N-Do not print check digit
     */
    public void addUPCE(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove,
                       CodeMark checkdigit){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand("^B9" + orientation.getValue() +  ","
            + Height +  "," + interpretation.getValue() + "," + interpretationAbove.getValue()
            + "," + checkdigit.getValue() );
    }

    /**
     * Code 93 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     * @param checkdigit -- Print check digit Y-Print check digit N-Do not print check digit
     */
    public void addCode93(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove,
                         CodeMark checkdigit){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BA" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue()
            + "," + checkdigit.getValue());
    }

    /**
     * Code 128 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     * @param checkdigit -- Print check digit Y-Print check digit N-Do not print check digit
     * @param mode -- Mode N - Normal U - UCC Case Code A - Automatic D - EAN UCC-13
     */
    public void addCode128(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove,
                          CodeMark checkdigit,Code128Mode mode){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BC" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue()
            + "," + checkdigit.getValue() + "," + mode.getValue() );
    }

    /**
     * EAN-13 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addEAN113(Rotation orientation,int Height,CodeMark interpretation,CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BE" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }

    /**
     * Micro PDF417 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param mode - Mode   a value between 0 and 33
     */
    public void addMicroPDF417(Rotation orientation,int Height,int mode){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        // mode is clamped to 0..33, so -4 becomes 0.
        if (mode > 33) {
            mode = 33;
        } else if (mode < 0) {
            mode = 0;
        }
        addStrToCommand( "^BF" + orientation.getValue() + "," + Height + "," + mode );
    }

    /**
     * Industrial 2 of 5 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addCodeI25(Rotation orientation,int Height,CodeMark  interpretation,
                          CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BI" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }


    /**
     * Standard 2 of 5 Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addCodeJ25(Rotation orientation,int Height,CodeMark interpretation,
                          CodeMark interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BJ" + orientation.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() );
    }

    /**
     * Codabar Bar Code command
     * @param orientation -- Orientation
     * @param checkdigit -- Check digit Y-Calculate and print check digit, N-No check digit
     * @param Height -- Height of bar code symbol, range is 1 to 9999
     * @param interpretation -- Print interpretation line Y-Print interpretation N-Do not print interpretation
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     * @param start -- Start character
     * @param stop -- Stop character
     */
    public void addCodabar(Rotation orientation,CodeMark checkdigit,int Height,CodeMark interpretation,
                          CodeMark interpretationAbove,StartCharacter start,StartCharacter stop){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BK" + orientation.getValue() + "," + checkdigit.getValue() + "," + Height + "," +
            interpretation.getValue() + "," + interpretationAbove.getValue() + "," +
            start.getValue() + "," + stop.getValue() );
    }

    /**
     * LOGMARS Bar Code command
     * @param orientation -- Orientation
     * @param Height -- height of bar code symbol, range is 1 to 9999
     * @param interpretationAbove -- Print interpretation line above code Y-Print interpretation line N-Do not print interpretation line
     */
    public void addLogMars(Rotation orientation,int Height,CodeMark  interpretationAbove){
        if (Height > 9999) {
            Height = 9999;
        } else if (Height < 1) {
            Height = 1;
        }
        addStrToCommand( "^BL" + orientation.getValue() + "," + Height + ","
            + interpretationAbove.getValue() );
    }

    /**
     * Start Formatting
     */
    public void addStart(){
        addStrToCommand("^XA\r\n");
    }

    /**
     * End Format
     */
    public void addEnd(){
        addStrToCommand( "^XZ\r\n" );
    }

    /**
     * Maps clear
     * @param value -- The value of clear
     */
    public void addMapClear(CodeMark value){
        addStrToCommand( "^MC" +value.getValue()+  "\r\n" );
    }

    /**
     * Print Orientation
     * @param orientation Print Normal or Invert
     */
    public void addPrintDirection(Orientation orientation){
        addStrToCommand( "^PO" + orientation.getValue() + "\r\n" );
    }

    /**
     * Print Mirror mode
     * @param mode
     */
    public void addPrintMirror(CodeMark mode){
        addStrToCommand( "^PM" + mode.getValue() + "\r\n" );
    }

    /**
     * Print speed
     * @param printSpeed
     */
    public void addPrintSpeed(Speed printSpeed){
        addStrToCommand(  "^PR" + printSpeed.getValue() + "\r\n" );
    }

    /**
     * Sets intensity or darkness,0-30
     * @param printIntensity
     */
    public void addPrintDarkness(Darkness printIntensity){
        // This command is sent with the ~ prefix, like ~TA and ~WC, not with ^.
        addStrToCommand( "~SD" + printIntensity.getValue() + "\r\n" );
    }


    /**
     * Media tracking type
     * @param pageType
     */
    public void addPageType(PageType pageType){
        addStrToCommand( "^MN" + pageType.getValue() + "\r\n" );
    }

    /**
     * Select Media Type
     * @param mediaType
     */
    public void addMediaType(MediaType mediaType){
        addStrToCommand( "^MT" + mediaType.getValue() + "\r\n" );
    }

    /**
     * Select Print mode
     * @param printMode
     * @param modePrinted
     */
    public void addPrintMode(PrintMode printMode,CodeMark modePrinted){
        addStrToCommand( "^MM" + printMode.getValue() + "," + modePrinted.getValue() + "\r\n" );
    }


    /**
     * Adjust Label Tear Offset
     * @param valueTear -- -120 - 120
     */
    public void addTearPosition(int valueTear){
        // Clamped to -120..120, so 200 becomes 120.
        if (valueTear > 120) {
            valueTear = 120;
        } else if (valueTear < -120) {
            valueTear = -120;
        }
        addStrToCommand( "~TA" + valueTear + "\r\n" );
    }

    /**
     * Label home
     * @param x x position of Label Home (In Dots)
     * @param y y position of Label Home (In Dots)
     */
    public void addLabelHome(int x,int y){
        addStrToCommand( "^LH" + x + "," + y + "\r\n" );
    }

    /**
     * Label top
     * @param value -- -120 - 120
     */
    public void addLabelTop(int value){
        // Same -120..120 clamp as addTearPosition.
        if (value > 120) {
            value = 120;
        } else if (value < -120) {
            value = -120;
        }
        addStrToCommand( "^LT" + value + "\r\n" );
    }

    /**
     * Reprint
     * @param value Y/N flag
     */
    public void addRePrint(CodeMark value){
        addStrToCommand( "^JZ" + value.getValue() + "\r\n" );
    }

    /**
     *
     * @param value Print reversed label
     */
    public void addReversePrint(CodeMark value){
        addStrToCommand( "^LR" + value.getValue() + "\r\n" );
    }
    /**
     * Label width
     * @param valueWidth --Print the width of Label
     */
    public void addLabelWidth(int valueWidth){
        // Emitted unchecked, so negative or zero widths reach the printer as given.
        addStrToCommand("^PW" + valueWidth + "\r\n" );
    }
    /**
     * Label length
     * @param valueLength --Print the length of Label
     */
    public void addLabelLength(int valueLength){
        addStrToCommand( "^LL" + valueLength + "\r\n" );
    }
    /**
     * Print box
     * @param x --Position from the left side of the label
     * @param y -- Position from the top of the label
     * @param width -- Width of Box
     * @param height -- Height of Box
     * @param thickness -- Thickness of Box
     */
    public void addBox(int x,int y,int width,int height,int thickness){
        // Position, size and thickness are all emitted unchecked.
        addStrToCommand( "^FO" + x + "," + y + "^GB" + width + "," + height + "," + thickness + "^FS\r\n" );
    }

    /**
     * Downloads a graphic image to the printer.  Note that this method also converts the bitmap into printer command data.
     * @param bitmap The bitmap image to be printed
     * @param name The name to assign to the image, "Test.GRF" if empty
     * @param nWidth The width the image is to be printed
     */
    public void addDownloadBitmap(Bitmap bitmap, String name, int nWidth) {
        // For an invalid bitmap the method only logs. Nothing is appended and no exception is
        // thrown, so the stream simply lacks this ~DG.
        if(bitmap == null || bitmap.isRecycled() || bitmap.getWidth() < 1 || bitmap.getHeight() < 1) {
            if(bitmap == null) {
                Log.e(TAG, "bitmap can not be null", new NullPointerException());
            } else if(bitmap.isRecycled()) {
                Log.e(TAG, "bitmap is recycled", new IllegalStateException());
            } else {
                Log.e(TAG, "bitmap width or height canot be less than 1", new IllegalStateException());
            }
        }else {
            // Example: nWidth 100 becomes 104, and nWidth 96 stays 96.
            nWidth = (nWidth + 7) / 8 * 8; // 加以计算，当 width 为 9 ~ 16 时  nWidth 值为 16 ，由于一个打印指令至少占有一个字节所以至少 8
            // Example: a 200×100 bitmap with nWidth 104 gives nHeight 104 * 100 / 200 = 52.
            // Multiplying before dividing keeps the integer result from losing precision.
            int nHeight = nWidth * bitmap.getHeight() / bitmap.getWidth(); // 最终打印指令中要求的高度，而这里我已按照要求的宽度对等比例转换为适合的尺寸
            byte[] data = BitmapUtils.getCompressedBinaryzationBytes(GpUtils.resizeImage(GpUtils.toGrayscale(bitmap), nWidth,nHeight), true); // 把位图按照大小进行二值化，并且进行压缩返回压缩数据 bytes
            // The fields are the name, the byte count of data, the bytes per row (nWidth / 8,
            // exact because nWidth is a multiple of 8), and the hex body. The hex body is 2 *
            // data.length characters long.
            String bodyHeader =
                ((TextUtils.isEmpty(name)) ? "Test.GRF" : name)
                    + ","
                    + data.length
                    + ","
                    + (nWidth / 8) + ","
                    + toHexString1(data) + "\r\n"; // 把字节转换为十六进制的指令格式
            addStrToCommand("~DG"+bodyHeader);
        }
    }

    /**
     * Recalls and prints a downloaded graphic image.
     * @param xAxis Position from the left side of the label
     * @param yAxis Position from the top of the label
     * @param name Graphic name (previously downloaded)
     * @param xScale magnification on the x axis
     * @param yScale magnification on the y axis
     */
    public void printDownloadBitmap(int xAxis,int yAxis,String name,int xScale,int yScale){
        // name must match the name used in the earlier ~DG. xScale and yScale are emitted
        // unchecked.
        addStrToCommand( "^Fo" + xAxis + "," + yAxis + "^XG" + name + "," + xScale + "," + yScale + "^FS\r\n" );
    }

    /**
     * byte array to hex string
     * @param b
     * @return
     */
    public  String toHexString1(byte[] b) {
        // The output is always 2 * b.length characters long. A null array throws
        // NullPointerException.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            buffer.append(toHexString2(b[i]));
        }
        return buffer.toString();
    }
    /**
     * byte to hex
     * @param b
     * @return
     */
    public  String toHexString2(byte b) {
        // Masking stops sign extension: byte -1 would give "ffffffff", while masked it gives "ff",
        // which becomes "FF".
        String s = Integer.toHexString(b & 0xFF);
        // Single digits are padded, so 0x0A becomes "0A" and every byte maps to exactly two
        // characters.
        if (s.length() == 1) {
            return "0" + s.toUpperCase();
        } else {
            return s.toUpperCase();
        }
    }

    /**
     * Builds the ^GFA graphic field header at the given position,
     * prefixed with ^XA when the image is not printed on the print head.
     */
    private String getBodyHeader(int xPosition, int yPosition, boolean isOnPrintHead, int bytesbin, int byteDataLength){
        // byteDataLength appears twice, as the total byte count and as the graphic field count,
        // and bytesbin is the number of bytes per row. The string ends with a comma so the row
        // data follows directly.
        String ret = new StringBuffer().append("^FO").append(xPosition).append(",")
            .append(yPosition).append("^GFA,")
            .append(byteDataLength).append(",").append(byteDataLength).append(",")
            .append(bytesbin).append(",")
            .toString();
        if(isOnPrintHead == false){
            ret = "^XA" + ret;
            // We don't know how many bytes the hex data will be.  We wait and pass the ^XZ after we figure out the data part.
        }
        return ret;
    }

    /**
     * Scales imageIn itself and returns the same object, so the caller's image is left scaled.
     */
    protected ZebraImageInternal scaleImage(final int printWidthInDotsIn,
            final int desiredHeightIn, final ZebraImageInternal imageIn) {
        imageIn.scaleImage(printWidthInDotsIn, desiredHeightIn);
        return imageIn;
    }
    public void printImage(final ZebraImageI zebraImageI,
            final int xPosition,
            final int yPosition,
            final int printWidthInDotsIn,
            final int desiredHeightIn,
            final boolean isOnPrintHead
            ){
        // The cast throws ClassCastException for a ZebraImageI that is not a ZebraImageInternal.
        // The scaled size, not the requested one, drives the byte counts below.
        ZebraImageInternal srcImage = scaleImage(printWidthInDotsIn, desiredHeightIn, (ZebraImageInternal)zebraImageI);

        int width = srcImage.getWidth();
        // Example: width 100 gives bytesbin 13, and height 50 then gives byteDataLength 650. The
        // header must be added before the rows, since the rows carry no framing of their own.
        int bytesbin = (width + 7) / 8;
        int byteDataLength = bytesbin * srcImage.getHeight();
        String bodyHeader = ZPLUtilities.replaceAllWithInternalCharacters(
            getBodyHeader(xPosition, yPosition, isOnPrintHead,bytesbin,byteDataLength));
        addStrToCommand(bodyHeader);

        getDitheredImage(srcImage);
        
        // This pairs with the ^XA that getBodyHeader prepends when isOnPrintHead is false. When it
        // is true, neither ^XA nor ^XZ is emitted here.
        if(isOnPrintHead == false){
            addStrToCommand(ZPLUtilities.decorateWithFormatPrefix("^XZ"));
        }
    }

    public void getDitheredImage(final ZebraImageInternal srcImage)
    {
        getDitheredImage(srcImage.getWidth(), srcImage.getHeight(), srcImage);
    }

    /**
     * Converts the image to 1-bit rows with Floyd–Steinberg error diffusion and appends each row
     * to Command. Pixels are read up to desiredWidth and rows up to height, so neither may exceed
     * the image's own row length or row count.
     */
    protected void getDitheredImage(final int desiredWidth, int height, final ZebraImageInternal image)
    {
        //  compute a monochrome value (0-255) from rgb
        //  calculate the error against the chosen black or white level
        //  add 7/16 to the next pixel to right
        //  add 3/16 to next row, previous column
        //  add 5/16 to next row,current column
        //  add 1/16 to next row, next column

        int pixel = 0;
        // There are two rolling buffers. topRow is the row being emitted, and bottomRow is the
        // next row, which collects diffused error. The code writes directly into the arrays that
        // getRow returns.
        int[] topRow = image.getRow(0);
        int[] bottomRow = image.getRow(1);
        byte currentBinaryElement = 0;
        int width = desiredWidth;
        int widthInBytes = width / 8;
        int modulo = width % 8;
        if (modulo != 0)
            widthInBytes++;
        // Worked example: width 100 gives modulo 4, widthInBytes 13 and extrasInt 4. The padding
        // mask 0xFF >>> 4 = 0x0F then sets the low four bits of byte 12, which cover pixel slots
        // 100–103. Width 96 gives modulo 0, widthInBytes 12 and extrasInt 0, so the mask is 0 and
        // the last byte is left unchanged.
        int extrasInt = ((8 - modulo) == 8 ? 0 : 8 - modulo);
        int errorInt = 0;
        int[] currentRow;
        int byteNum = -1;
        // bytes of one output row
        byte[] resultArray = new byte[widthInBytes];

        // convert the topRow to grayScale
        for (int k = 0; k < width; k++)
        {
            // Only the first row is converted up front. Each later row is converted lazily while
            // it is bottomRow.
            topRow[k] = convertByteToGrayscale(topRow[k]);
        }
        // nested for loops works down the source bitmap,
        // adding each converted row to the command collection

        for (int i = 0; i < height; i++)
        {
            // for each row make sure the array is cleared
            for (int kk = 0; kk < widthInBytes; kk++)
                resultArray[kk] = 0;
            byteNum = 0;
            currentBinaryElement = (byte) 0x80;

            // j indexes across the current line
            for (int j = 0; j < width; j++)
            {
                // Each new output byte restarts at the top bit. Together with the shift below,
                // this keeps the bit position at 7 - (j % 8).
                if (j % 8 == 0)
                    currentBinaryElement = (byte) 0x80;
                pixel = topRow[j];

                // set the individual byte elements based on
                // the current pixel value regarding current
                // middle
                byteNum = j / 8;
                // A pixel at or above 128 sets its bit, so set bits mean light pixels. The
                // leftmost pixel of each group of eight lands in the most significant bit.
                resultArray[byteNum] |= (pixel >= 128) ? currentBinaryElement : 0;

                // The diffused value is not clamped, so it can fall below 0 or rise above 255
                // after earlier errors; the 128 threshold still applies. Example: pixel 200 gives
                // an error of -55. The right neighbour then receives (-55 * 7) / 16 = -24, because
                // Java integer division truncates toward zero.
                // error between the pixel and the chosen level (255 or 0)
                errorInt = pixel - ((pixel >= 128) ? 0xff : 0x00);

                // gets the row or column,could be the previous
                // element in topRow, the current one, or the next
                // or the next one in the bottomrow
                if (j < (width - 1))
                {
                    // add 7/16 to the next pixel to the right
                    // topRow is updated in place and read by the next iteration, so the
                    // left-to-right column order matters.
                    topRow[j + 1] += (errorInt * 7) / 16;
                }

                // The 3/16 share goes to bottomRow[j-1], which was already converted to grayscale
                // at an earlier step, so it is never converted twice.
                if ((j > 0) && (i < (height - 1)))
                {
                    // add 3/16 to the next pixel in the bottom row
                    bottomRow[j - 1] += (errorInt * 3) / 16;
                }

                if (i < (height - 1))
                {
                    // Grayscale conversion of the bottom row happens lazily: index 0 is converted
                    // here, and index j+1 at step j. Every element is converted exactly once,
                    // before it first receives error. Converting after error was added would read
                    // the sum as packed RGB.
                    if (j == 0)
                        bottomRow[j] = convertByteToGrayscale(bottomRow[j]);

                    // add 5/16 to the next pixel in the bottom row
                    bottomRow[j] += (5 * errorInt) / 16;
                }

                // On the last source row (i == height - 1) no error flows down. The last column
                // sends nothing to the right or down-right.
                if ((i < (height - 1)) && (j < (width - 1)))
                {
                    // convert the next element on the bottom row to
                    // grayscale
                    bottomRow[j + 1] = convertByteToGrayscale(bottomRow[j + 1]);

                    // add 1/16 to the next pixel in the bottom row
                    bottomRow[j + 1] += errorInt / 16;
                }

                // Masking with 0xff before the unsigned shift stops the byte from sign-extending.
                // (byte) 0x80 is -128, and -128 >>> 1 cast back to byte gives 0xC0, which has two
                // bits set. Masked, 0x80 >>> 1 gives 0x40, so exactly one bit walks from the top
                // bit to the bottom bit.
                currentBinaryElement = (byte) (((currentBinaryElement & 0x000000ff) >>> 1));

            }
            // if there are extras in the binary representation, fill them out
            // with set bits (white) per manual
            resultArray[byteNum] |= (byte) (0xFF >>> (8 - extrasInt));

            // Each row is appended as widthInBytes raw bytes, not as hex text. resultArray is
            // reused for the next row, but addUserCommand has already copied its values into
            // Command, so clearing it does not touch bytes already added.
            addUserCommand(resultArray);

            // fetch the row after the next one
            currentRow = image.getRow(i + 2);
            // The diffused bottom row becomes the next top row. getRow(i + 2) supplies the new
            // bottom row, which stays raw RGB until the lazy conversion above.
            topRow = bottomRow;
            bottomRow = currentRow;
        }
    }

    private static int convertByteToGrayscale(final int pixel)
    {
        // The weights 30/59/11 sum to 100, which keeps the result within 0–255. Example: pure red
        // 0xFF0000 gives 255 * 30 / 100 = 76, and white gives 255. Bits 24–31 are masked off and
        // ignored.
        int red = ((pixel & 0x00ff0000) >>> 16) * 30;
        int green = ((pixel & 0x0000ff00) >>> 8) * 59;
        int blue = (pixel & 0x000000ff) * 11;
        int gray = (red + green + blue) / 100;
        if (gray > 255)
        {
            gray = 255;
        } else if (gray < 0)
        {
            gray = 0;
        }
        return gray;
    }

    /**
     * This command test prints the current media type
     */
    public void addSelfTest() {
        addStrToCommand("~WC\r\n");
    }


    /**
     * Add the string command to the command collection
     *
     * @param command command
     */
    private void addStrToCommand(String command) {

        // An empty string appends nothing. A null string throws NullPointerException at equals.
        if (!command.equals("")) {

            byte[] bs = null;

            try {
                // GB18030 encodes ASCII characters as the same single bytes, so command text
                // reaches the printer unchanged. Non-ASCII field text becomes multibyte.
                bs = command.getBytes("GB18030");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            for (int i = 0; i < bs.length; i++) {
                Command.add(bs[i]);
            }
        }
    }

    /**
     * add a user command to the command collection
     *
     * @param bResult user command
     */
    public void addUserCommand(byte[] bResult) {
        // A null array is ignored without any log.
        if (bResult != null) {
            for (int i = 0; i < bResult.length; i++) {
                Command.add(bResult[i]);
            }
        }
    }

    /**
     * add a user command (GB18030 encoded) to the command collection
     *
     * @param sz user command
     */
    public void addUserCommand(String sz) {

        // TextUtils.isEmpty covers both null and "", and either one appends nothing.
        if (TextUtils.isEmpty(sz)) {
            return;
        }

        byte[] bs;
        try {
            bs = sz.getBytes("GB18030");
            for (int i = 0; i < bs.length; i++) {
                Command.add(bs[i]);
            }
         } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
          }
    }

    /**
     * add a user command with a specific charset to the command collection
     * charset see following list:
     * "ISO8859_1" "ISO8859_1" "ISO8859_5" "US-ASCII" "UTF-16" "UTF-16BE"
     * "UTF-16LE" "UTF-8" "GBK" "BIG5" "GB18030" "BIG5_HKSCS" "Shift_JIS"
     * "EUC_JP" "EUC_KR" "MS949" "ISO2022KR" "TIS-620"
     *
     * @param text user command
     * @param charset charset
     * @throws UnsupportedEncodingException if the charset does not support
     */
    public void addUserCommand(String text, String charset) throws UnsupportedEncodingException {

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // An unknown charset throws before any byte is added, so Command is left unchanged.
        byte[] bs = text.getBytes(charset);
        for (int i = 0; i < bs.length; i++) {
            Command.add(bs[i]);
        }
    }

    /**
     * @return the collected command bytes
     */
    public Vector<Byte> getCommand() {
        // Returns the live vector, not a copy. Later add calls keep growing the same object the
        // caller holds.
        return Command;
    }
}
