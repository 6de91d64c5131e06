/*
 * Boots and runs a casino game: state 0 loads header and language text blocks, builds six bitmap
 * fonts, creates the main menu and restores saved credits and settings, then falls through to show
 * the title screen. The credit balance is a plain int that the add, subtract and set methods
 * change directly. saveState and loadState keep credits and three settings flags in record store
 * entries named by the state number, and both must use the same field order. setLanguage maps a
 * language code to seven static text block ids that the loader reads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class CasinoMIDlet extends GameMidlet {
   
    public BlackjackScreen blackjackScreen;
    public CasinoScreen titleScreen;
    public CasinoSlotScreen casinoSlotScreen;
    public VideoPokerScreen videoPokerScreen;
    /**
     * Starting balance, used both by resetCredits and as the fallback when loadState finds no
     * saved credits.
     */
    static public int initialMoney = 5000;
    /**
     * None of the credit methods clamp or range-check this value, so checking the balance before
     * subtractCredits is up to the caller.
     */
    private int credits;
    
    public CustomFont fontNumber8a, fontTwelve10Gray, fontTwelve10B;
    public CustomFont fontMoneyYellow, fontMoneyGray;
    public CustomFont fontLoRes12B;

    /**
     * started and loaded become true during state 0; exitRequested is set by state 2 and cleared
     * by state 3.
     */
    public boolean started, loaded = false, exitRequested = false, resumeRequested = false;
    public boolean soundEnabled = true, animationEnabled = true, extraEnabled = false;
    
    /**
     * These text block ids stay 0 until setLanguage assigns them; state 0 loads blocks A and B by
     * these ids.
     */
    static public short menuTextA = 0;
    static public short menuTextB = 0;
    static public short menuTextC = 0;
    static public short menuTextD = 0;
    static public short menuTextE = 0;
    static public short menuTextF = 0;
    static public short menuTextG = 0;
    
    // language codes and their display names
    private static final String[][] languageTable2 = {
        {"en", "fr", "es", "it", "de"},
        {"English", "French", "Spanish", "Italian", "German"}
    };
   
    public CasinoMIDlet(){
        super();
        // Starts outside the handled cases 0 to 3, so the switch in onStateChanged has not run any
        // case yet.
        currentState = -10;
        // Row 0 holds codes and row 1 holds display names, paired by column index.
        languageTable = languageTable2;
    }

    public void onStateChanged(int i){
        switch(i){
        case 0:
            // tickCount is raised in steps of 20, up to 100, as each loading stage finishes.
            tickCount = 20;
            SplashCanvas.loadHeader();
            // Must run before the loadBlock calls, because it sets menuTextA and menuTextB;
            // without it both ids would still be 0.
            setLanguage(language);
            short[] idSet = { menuTextA, menuTextB };
            
            SplashCanvas.loadBlock(menuTextA, null);
            SplashCanvas.loadBlock(menuTextB, null);
            // idSet holds the ids of the two blocks just loaded, so block 6 is loaded only after
            // them.
            SplashCanvas.loadBlock((short)6, idSet);
            
            fontMoneyYellow = new CustomFont(new SpriteSheet(null, loadImage("moneyyellow.png"), readResource("moneyyellowFont.bmm")), readResource("moneyyellowFont.fnt"));
            fontMoneyGray = new CustomFont(new SpriteSheet(null, loadImage("moneygray.png"), readResource("moneygrayFont.bmm")), readResource("moneygrayFont.fnt"));
            fontLoRes12B = new CustomFont(new SpriteSheet(null, loadImage("LoRes12B.png"), readResource("LoRes12BFont.bmm")), readResource("LoRes12BFont.fnt"));
            tickCount = 40;
            fontTwelve10B = new CustomFont(new SpriteSheet(null, loadImage("LoResTwelve10B.png"), readResource("LoResTwelve10BFont.bmm")), readResource("LoResTwelve10BFont.fnt"));
            fontTwelve10Gray = new CustomFont(new SpriteSheet(null, loadImage("LoResTwelve10Bgray.png"), readResource("LoResTwelve10BgrayFont.bmm")), readResource("LoResTwelve10BgrayFont.fnt"));
            fontNumber8a = new CustomFont(new SpriteSheet(null, loadImage("number8a.png"), readResource("number8aFont.bmm")), readResource("number8aFont.fnt"));

            tickCount = 60;
            started = true;
            
            titleScreen = new MainMenuScreen(this); // create main menu
            tickCount = 80;
            // Runs after the menu screen is built; if no record exists, loadState falls back to
            // the defaults.
            loadState(0); // load credits
            loadState(1); // load settings
            tickCount = 100;
            
            loaded = true;
            // falls through to show the title screen
        case 1:
            // State 0 falls through to here after loading, while state 1 alone only shows the
            // title screen again without reloading anything.
            setScreen(titleScreen);
            break;
        case 2:
            exitRequested = true;
            break;
        case 3:
            exitRequested = false;
            // State 3 cancels a pending exit request and restarts the clock.
            resumeClock();
            break;
        default:
            break;
        }
    }

    public void resetCredits(){
        credits = initialMoney;
    }

    public int getCredits(){
        return credits;
    }
    
    public String getCreditsString(){
        // Gives the decimal text of the balance, for example 5000 becomes "5000".
        return String.valueOf(credits);
    }

    public void addCredits(int i){
        credits += i;
    }

    public void subtractCredits(int i){
        credits -= i;
    }

    public void setCredits(int i){
        credits = i;
    }

    /**
     * State 0 stores credits as one int and state 1 stores three booleans (sound, extra,
     * animation), each under the record name "0" or "1"; any other i writes an empty record. Failures
     * are swallowed, so nothing is saved and the caller is not told.
     */
    public final void saveState(int i){
        byte bytes[];
        try{
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            switch(i){
            case 0:
                dataoutputstream.writeInt(credits); break;                        
            case 1:
                dataoutputstream.writeBoolean(soundEnabled);
                dataoutputstream.writeBoolean(extraEnabled);
                dataoutputstream.writeBoolean(animationEnabled);
                break;
            }
            bytes = bytearrayoutputstream.toByteArray();
            // Mode 0 writes the bytes under the decimal name of i; state 1 is stored as "1",
            // holding three one-byte booleans. toByteArray has already copied the data, so closing
            // the streams afterwards does not affect the write.
            GameMidlet.accessRecordStore((byte)0, Integer.toString(i), bytes);
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }catch(Exception exception) {}
    }

    /**
     * Reads back what saveState wrote under the same record name; on any failure the defaults
     * apply: initialMoney credits, sound and animation on, extra off.
     */
    public final void loadState(int i){
        Object obj = null;
        DataInputStream datainputstream;
        byte bytes[] = null;
        try{
            // Mode 1 reads the record back. A null result makes the ByteArrayInputStream
            // constructor throw, and a record that is too short causes an EOFException; both cases
            // reach the catch block and load the defaults.
            bytes = GameMidlet.accessRecordStore((byte)1, Integer.toString(i), bytes);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(bytes);
            datainputstream = new DataInputStream(bytearrayinputstream);
            switch(i){
            // Case 0 reads exactly one int and case 1 reads three booleans in the order sound,
            // extra, animation; this must mirror saveState, or values land in the wrong fields.
            case 0:
                credits = datainputstream.readInt();
                break;                        
            case 1:
                soundEnabled = datainputstream.readBoolean();
                extraEnabled = datainputstream.readBoolean();
                animationEnabled = datainputstream.readBoolean();
                break;
            }
            bytearrayinputstream.close();
            datainputstream.close();
        }catch(Exception exception){
            // fall back to defaults when nothing could be read
            switch(i){
            case 0:
                // If a read fails partway through case 1, the fields already read are overwritten
                // here, so the settings never end up as a mix of saved and default values.
                credits = initialMoney;
                break;
            case 1:
                soundEnabled = true;
                extraEnabled = false;
                animationEnabled = true;
                break;
            }
        }
    }

    /**
     * Sets all seven ids for a known code; for example "de" gives menuTextA 5 and menuTextB 2. An
     * unknown code changes language but leaves the ids from the previous call, and a null code
     * throws on equals.
     */
    public static void setLanguage(String i){ 
        language = i;
        if (i.equals( "en" )){
                menuTextA = 25;
                menuTextB = 17;
                menuTextC = 33;
                menuTextD = 29;
                menuTextE = 13;
                menuTextF = 37;
                menuTextG = 21;
            } else if (i.equals( "fr" )){
                menuTextA = 27;
                menuTextB = 19;
                menuTextC = 35;
                menuTextD = 31;
                menuTextE = 15;
                menuTextF = 39;
                menuTextG = 23;
            } else if (i.equals( "es" )){
                menuTextA = 26;
                menuTextB = 18;
                menuTextC = 34;
                menuTextD = 30;
                menuTextE = 14;
                menuTextF = 38;
                menuTextG = 22;
            } else if (i.equals( "it" )){
                menuTextA = 28;
                menuTextB = 20;
                menuTextC = 36;
                menuTextD = 32;
                menuTextE = 16;
                menuTextF = 40;
                menuTextG = 24;
            } else if (i.equals( "de" )){
                menuTextA = 5;
                menuTextB = 2;
                menuTextC = 9;
                menuTextD = 7;
                menuTextE = 0;
                menuTextF = 11;
                menuTextG = 3;
            } 
        }
    
}
