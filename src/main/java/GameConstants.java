/**
 * Holds fixed layout coordinates, colour values and German interface text as public static arrays,
 * plus two Rect instances, that other classes read by index. Only the references are final, so an
 * array element can still be reassigned, and any such change is seen by every reader of that
 * array. Some tables come in groups of equal length: cardRankColors and cardSuitColors have seven
 * entries each, buttonLabels and keyPositions have nine, and slotXs and tokenXs have six. An index
 * valid for one table in such a group is therefore valid for its partner. The German strings use
 * umlauts and ß, and several message lines contain '\n'. CustomFont.drawString looks '\n' up like
 * any other character and does not move down a line for it.
 */
public class GameConstants {
    public static final int[] cardRowXs = new int[]{24, 103, 182};
    /**
     * These values step by 80 like handXs but run in descending order, so index 0 holds the
     * largest value, 160.
     */
    public static final int[] chipStackXs = new int[]{160, 80, 0};
    /**
     * These values descend: index 0 is 156 and index 2 is 17.
     */
    public static final int[] handYs = new int[]{156, 93, 17};
    public static final int[] splitOptions = new int[]{47, 87};
    /**
     * Indices 0 to 5 come in equal pairs, and index 6 repeats the value of the middle pair.
     */
    public static final int[] cardRankColors = new int[]{162, 162, 84, 84, 5, 5, 84};
    public static final int[] cardSuitColors = new int[]{200, 137, 200, 137, 200, 137, 61};
    public static final int[] handXs = new int[]{1, 80, 159};
    public static final int[] helpYs = new int[]{165, 190, 215};
    /**
     * The six values form two runs stepping by 25, with a 35 gap between 160 and 195.
     */
    public static final int[] mainMenuYs = new int[]{110, 135, 160, 195, 220, 245};
    public static final int[] optionsYs = new int[]{128, 153, 203, 228};
    public static final int[] zeroPair = new int[]{0, 0};
    public static final int[] menuItemYs = new int[]{209, 236};
    public static final int[] confirmYs = new int[]{170, 200};
    /**
     * arrowYs, betBoxYs and winLineYs all step by 47. betBoxYs sits 2 above arrowYs and winLineYs
     * 8 below it.
     */
    public static final int[] arrowYs = new int[]{108, 155, 202};
    public static final int[] betBoxYs = new int[]{106, 153, 200};
    public static final int[] tableYs = new int[]{240, 270};
    /**
     * Index 0 (216) stands apart, and indices 1 to 5 run from 86 in steps of 26.
     */
    public static final int[] slotXs = new int[]{216, 86, 112, 138, 164, 190};
    /**
     * Index 0 stands apart, indices 1 to 5 step by 26 from 88, and indices 6 to 8 step by 47 from
     * 85.
     */
    public static final int[] keyPositions = new int[]{217, 88, 114, 140, 166, 192, 85, 132, 179};
    public static final int[] winLineYs = new int[]{116, 163, 210};
    /**
     * dividerXs and dividerYs each hold two values: 4 and 238, and 12 and 268.
     */
    public static final int[] dividerXs = new int[]{4, 238};
    public static final int[] dividerYs = new int[]{12, 268};
    /**
     * symbolXs steps by 55 and symbolYs by 45, so together they give a three-by-three grid of
     * positions.
     */
    public static final int[] symbolXs = new int[]{53, 108, 163};
    public static final int[] symbolYs = new int[]{99, 144, 189};
    public static final int[] tokenXs = new int[]{216, 88, 114, 139, 166, 191};
    public static final int[] overlayTextYs = new int[]{161, 234};
    public static final int[] flashLightXs = new int[]{35, 158};
    public static final int[] lightXs = new int[]{23, 145};
    // Copyright lines for the info screen.
    public static final String[] creditLines = new String[]{"(c) 2003-2004.", "Example Games Ltd.", "Alle Rechte vorbehalten. "};
    // Blackjack outcome and insurance messages.
    public static final String[] dealerMessages = new String[]{"Überkauft! ", "Bank hat", "Du verlierst", "Du gewinnst", "Blackjack! ", "Versicherung?", "Gewinnst Versicherung!", "Ausgeglichen!", ""};
    // Blackjack action labels.
    public static final String[] actionLabels = new String[]{"Karte", "Bleib", "Doppel", "Teilen"};
    // Blackjack and insurance payout texts.
    public static final String[] payoutTexts = new String[]{"BLACKJACK: 3 ZU 2", "VERSICHERUNG: 2 ZU 1"};
    // Toggle labels (Off / On / No / Yes).
    public static final String[] toggleLabels = new String[]{"Aus", "An", "Nein", "Ja"};
    /**
     * This single entry holds the same text as resultMessages[0].
     */
    public static final String[] startMessages = new String[]{"Jetzt wird gespielt!"};
    // Main menu item labels: the three games, then options, help, info and exit.
    public static final String[] menuItems = new String[]{"Jumpin' Jack Black ", "Twist Machine!", "Lonely Hearts Poker", "Optionen", "Hilfe", "Info", "Ende"};
    // Options menu item labels.
    public static final String[] optionsItems = new String[]{"Ton", "Extra", "Animation", "Börse zurücksetzen", ""};
    /**
     * Indices 2 to 5 repeat the same label, and indices 7 and 8 are identical as well.
     */
    public static final String[] buttonLabels = new String[]{"Spin", "Zurücksetzen", "Einsatz", "Einsatz", "Einsatz", "Einsatz", "Karten geben", "Halten", "Halten"};
    public static final String[] encouragementMessages = new String[]{"Keine Sorge, du schaffst das noch.", "Nur ein kleiner Rückschlag! Versuche es weiter!", "Beim sechsten Mal wird alles gut!"};
    public static final String[] tipMessages = new String[]{"Schlechter Tag heute?", "Vielleicht solltest du deineStrategie überdenken.", "Das hier scheint \nnicht dein Spiel zu \nsein!"};
    public static final String[] unluckyMessages = new String[]{"Dein Glück hat dich verlassen!", "Ich an deiner Stelle würde heute unter keiner Leiter durchlaufen!", "Hör da etwa Geld hinwegschmelzen?"};
    public static final String[] fiftyGamesMessages = new String[]{"Nicht schlecht Du hast schon 50 \nSpiele gespielt!", "50 Spiele! Hoffentlich ist das Glück bisher auf deiner Seite!"};
    public static final String[] hundredGamesMessages = new String[]{"100 Spiele! \nWeiter so!", "Für 100 gespielte Spiele bekommst du nun eine Auszeichnung!"};
    public static final String[] dinnerMessages = new String[]{"Das Abendessen \ngeht auf dich, oder?", "Manchmal hilft einem Glück mehr als Fähigkeiten!"};
    public static final String[] luckyCharmMessages = new String[]{"Vierblättriges Kleeblatt? Ist nicht nötig! Kann ich dich als Glücksbringer nehmen?", "Hast du heute nichts anderes vor?"};
    public static final String[] charmUseMessages = new String[]{"Wahnsinn! Dich kann nichts aufhalten!", "Du nutzt noch deinen Glücksbringer ab!"};
    public static final String[] streakMessages = new String[]{"Sehr gut! Versuche es zehnmal hintereinander!", "Gut gemacht! Das Glück scheint dir heute hold zu sein!", "Toll gemacht! Lasse die Glückssträhne nicht abreißen!"};
    public static final String[] proMessages = new String[]{"Unglaublich! Du spielst wie ein \nProfi!", "Vorsicht! Wenn du \nso weitermachst, \ngeht das Haus \nbankrott!", "Zehnmal hintereinander! Du bist ein \nfantastischer Spieler!"};
    public static final String[] cloverMessages = new String[]{"Wo ist das vierblättrige Kleeblatt?", "Saubere Arbeit - Wer kann, der kann!", "Super! Weiter so!"};
    public static final String[] resultMessages = new String[]{"Jetzt wird gespielt!", "Du hast gewonnen", "Du hast verloren!"};
    // Poker hand rank names, from lowest to highest.
    public static final String[] handRankNames = new String[]{"NICHTS", "NIEDRIGES PAAR", "BILDKARTENPAAR", "ZWEI PAARE", "Drilling", "STRAIGHT", "FLUSH", "FULL HOUSE", "Vierling", "STRAIGHT FLUSH", "ROYAL FLUSH"};
    /**
     * Both rects share every argument except the first, which is 120 here and 0 in leftLabelRect.
     */
    public static final Rect rightLabelRect = new Rect(120, 300, 120, 20);
    public static final Rect leftLabelRect = new Rect(0, 300, 120, 20);
    public static final int[] palette = new int[]{7570066, 2443888, 3430009, 76888};
}
