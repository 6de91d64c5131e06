/*
 * Generates every resource file the game loads into the output folder named by the first argument.
 * main runs the steps in a fixed order. pack builds the string pack and, through writeText,
 * collects each character any text uses. Only afterwards does writeFont turn that collected set
 * into glyph strips and tables, so the fonts cover every character the texts contain. The pack
 * maps each shared section onto per-language sections through LANGUAGE_SECTIONS and SHARED_DEPS,
 * while the images, the zeroed logo table and the silent tunes share no state with it.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Build step (run by Maven after compile, see pom.xml): writes the resources the MIDlet loads into
 * the given folder: the string pack read by SplashCanvas, the six bitmap fonts, blank placeholder
 * art, the splash logo table jd.blob and silent MIDI tunes. Only German texts exist; every
 * language's sections carry them.
 */
public class ResourceWriter {

    // Section ids of each language, in the order A, B, C, D, E, F, G of CasinoMIDlet.setLanguage.
    static final int[][] LANGUAGE_SECTIONS = {
        {5, 2, 9, 7, 0, 11, 3},       // de
        {25, 17, 33, 29, 13, 37, 21}, // en
        {27, 19, 35, 31, 15, 39, 23}, // fr
        {26, 18, 34, 30, 14, 38, 22}, // es
        {28, 20, 36, 32, 16, 40, 24}, // it
    };

    // Lists the values in order: a String[] gives one value per entry, a String[][] keeps its arrays whole.
    static Object[] join(Object... parts) {
        // Flattens one level only: join("a", new String[] {"b", "c"}, new String[][] {{"d"}})
        // gives "a", "b", "c" and then the array {"d"} as a fourth value, which is how SECTION_6
        // keeps GameConstants.buttonLabels as a single entry.
        List<Object> all = new ArrayList<>();
        for (Object part : parts) {
            if (part instanceof Object[]) {
                for (Object value : (Object[]) part) all.add(value);
            } else {
                all.add(part);
            }
        }
        return all.toArray();
    }

    // Shared section 6 (UI labels and bystander texts), indexes as in GAPS.md.
    static final Object[] SECTION_6 = join(
        "Menü", "OK", "Ja", "Nein", "OK", "Zurück", "Zurück", "Ende", "<", ">",
        "Glückwunsch! Du hast die Bank gesprengt!",
        "Mehr als $999999 passen nicht in deine Börse.",
        "Du beginnst wieder mit $5000.",
        "Willst du das Spiel verlassen? Dein Einsatz auf dem Tisch geht dabei verloren.",
        "", "", "",
        "Willst du das Spiel wirklich beenden?",
        GameConstants.resultMessages,
        "Tabelle", "Seite 2", "Seite 1",
        new String[][] {GameConstants.buttonLabels},
        GameConstants.startMessages,
        "Du bist pleite! Die Bank leiht dir neue $5000.",
        GameConstants.streakMessages, GameConstants.proMessages, GameConstants.cloverMessages,
        GameConstants.dinnerMessages, GameConstants.luckyCharmMessages,
        "Zehntausend gewonnen! Respekt!",
        GameConstants.charmUseMessages,
        "Über 100000 gewonnen! Die Bank zittert!",
        GameConstants.encouragementMessages, GameConstants.tipMessages, GameConstants.unluckyMessages,
        GameConstants.fiftyGamesMessages, GameConstants.hundredGamesMessages,
        "200 Spiele! Du bist hier schon Stammgast!");

    /**
     * A plain array rather than join, so each GameConstants array stays one entry: five entries in
     * all, and any entry that is not a String must be a String[] for section() to cast it.
     */
    static final Object[] SECTION_10 = {
        GameConstants.menuItems, "Optionen", GameConstants.optionsItems,
        "------------------------------", GameConstants.toggleLabels};

    /**
     * Two entries: the title and one String[] holding the three help pages, stored in the pack as
     * a single array value.
     */
    static final Object[] SECTION_8 = {"Hilfe", new String[] {
        "Jumpin' Jack Black ist Blackjack gegen die Bank.\n"
            + "Setze mit den Tasten 2 bis 5 Chips zu 1, 5, 25 und 100 Dollar, die Taste 1 nimmt den Einsatz zurück.\n"
            + "Mit 0 werden die Karten gegeben. Ohne neuen Einsatz wird der letzte wiederholt.\n"
            + "Ziel ist es, näher an 21 zu kommen als die Bank, ohne 21 zu überschreiten.\n"
            + "Bildkarten zählen 10, das Ass zählt 1 oder 11.\n"
            + "Karte: du ziehst eine weitere Karte.\n"
            + "Bleib: du ziehst keine Karte mehr, dann spielt die Bank.\n"
            + "Doppel: du verdoppelst deinen Einsatz nach den ersten zwei Karten und erhältst genau eine Karte.\n"
            + "Teilen: zwei gleiche Karten werden mit einem zweiten Einsatz als zwei Hände gespielt.\n"
            + "Zeigt die Bank ein Ass, kannst du dich für den halben Einsatz versichern.\n"
            + "Die Versicherung zahlt 2 zu 1, wenn die Bank Blackjack hat.\n"
            + "Die Bank zieht bis 16 und bleibt ab 17.\n"
            + "Ein Blackjack zahlt 3 zu 2, ein anderer Gewinn 1 zu 1.\n"
            + "Bei Gleichstand erhältst du deinen Einsatz zurück.\n"
            + "Mit der rechten Taste öffnest du das Menü.",
        "Twist Machine! ist ein Spielautomat mit drei Walzen und drei Gewinnlinien.\n"
            + "Wähle eine Linie mit den Tasten 7 bis 9 oder mit oben und unten.\n"
            + "Setze mit den Tasten 2 bis 5 Chips zu 1, 5, 25 und 100 Dollar auf die gewählte Linie.\n"
            + "Jede Linie nimmt höchstens 250 Dollar.\n"
            + "Die Taste 1 nimmt den Einsatz der gewählten Linie zurück.\n"
            + "Mit 0 ziehst du den Hebel. Ohne neuen Einsatz wird der letzte wiederholt.\n"
            + "Jede Linie mit Einsatz wird einzeln ausgezahlt.\n"
            + "Drei gleiche Symbole zahlen am meisten, drei Glückssymbole sogar 250 zu 1.\n"
            + "Zwei gleiche Symbole mit einem Glückssymbol zahlen ebenfalls.\n"
            + "Schon ein einzelnes Glückssymbol zahlt 2 zu 1.\n"
            + "Mit der Taste * siehst du die Gewinntabelle auf zwei Seiten.\n"
            + "Ist Animation aus, halten die Walzen sofort an.\n"
            + "Mit der rechten Taste öffnest du das Menü.",
        "Lonely Hearts Poker ist Video Poker mit fünf Karten.\n"
            + "Setze mit den Tasten 2 bis 5 Chips zu 1, 5, 25 und 100 Dollar, höchstens 250 Dollar.\n"
            + "Die Taste 1 nimmt den Einsatz zurück.\n"
            + "Mit 0 werden fünf Karten gegeben. Ohne neuen Einsatz wird der letzte wiederholt.\n"
            + "Halte Karten mit den Tasten 1 bis 5. Ein zweiter Druck gibt die Karte wieder frei.\n"
            + "Mit 0 werden alle nicht gehaltenen Karten ersetzt.\n"
            + "Gezahlt wird ab einem Paar Asse oder Bildkarten.\n"
            + "Zwei Paare zahlen 2 zu 1, ein Drilling 3 zu 1, eine Straße 4 zu 1.\n"
            + "Flush 5 zu 1, Full House 8 zu 1, Vierling 25 zu 1.\n"
            + "Straight Flush 50 zu 1 und Royal Flush 250 zu 1.\n"
            + "Herzkarten in der Gewinnhand bringen einen Bonus.\n"
            + "Mit der Taste * siehst du die Gewinntabelle auf zwei Seiten.\n"
            + "Mit der rechten Taste öffnest du das Menü."}};

    /**
     * Three entries; the first three credit lines are joined here at build time into one
     * newline-separated string, so creditLines needs at least three elements.
     */
    static final Object[] SECTION_1 = {"Info", "Version ",
        GameConstants.creditLines[0] + "\n" + GameConstants.creditLines[1] + "\n" + GameConstants.creditLines[2]};

    static final Object[] SECTION_12 = {GameConstants.handRankNames, "Bonus!"};

    /**
     * BlackjackScreen reads these back as entries 0, 1 and 2 of block 4: dealer messages, action
     * labels and payout texts.
     */
    static final Object[] SECTION_4 = {GameConstants.dealerMessages, GameConstants.actionLabels, GameConstants.payoutTexts};

    // Shared section id, its values, and which language slots (A..G) hold them.
    static final int[] SHARED_IDS = {6, 10, 8, 1, 12, 4};
    /**
     * Parallel to SHARED_IDS: element s holds the values of section SHARED_IDS[s].
     */
    static final Object[][] SHARED_VALUES = {SECTION_6, SECTION_10, SECTION_8, SECTION_1, SECTION_12, SECTION_4};
    /**
     * Slot numbers index a LANGUAGE_SECTIONS row. Section 4 has slot 6 (G), so its values land in
     * section 3 for de and 21 for en. Section 6 alone spans two slots, A and B. Each of the seven
     * slots belongs to exactly one shared section, so no language section is written twice.
     */
    static final int[][] SHARED_DEPS = {{0, 1}, {2}, {3}, {4}, {5}, {6}};

    // Fonts: name, frame width, line height.
    static final Object[][] FONTS = {
        {"moneyyellow", 9, 16}, {"moneygray", 9, 16}, {"LoRes12B", 7, 14},
        {"LoResTwelve10B", 6, 12}, {"LoResTwelve10Bgray", 6, 12}, {"number8a", 5, 8}};

    // Placeholder images: name, width, height, flat colour (0 = transparent).
    static final Object[][] IMAGES = {
        {"Splash", 240, 320, 0x203050}, {"menubackground", 240, 320, 0x203050},
        {"hourglassBtn", 24, 24, 0x7080a0}, {"LeftButton", 120, 40, 0x304870},
        {"ByStander", 20, 40, 0x7080a0}, {"KeyButton", 20, 60, 0x7080a0},
        {"BetBoxButton", 46, 75, 0x7080a0}, {"BetBoxArrowButton", 8, 80, 0x7080a0},
        {"Token", 176, 22, 0x7080a0}, {"lever", 54, 100, 0x7080a0},
        {"slotsymbols", 702, 44, 0x7080a0}, {"cards", 328, 56, 0x7080a0},
        {"Cardsnumber", 360, 14, 0}, {"light", 30, 10, 0x7080a0},
        {"Walleticion", 40, 40, 0x7080a0}, {"logosmall", 60, 30, 0x7080a0},
        {"slotbdown", 166, 8, 0x203050}, {"slotbleft", 52, 234, 0x203050},
        {"slotbright", 22, 234, 0x203050}, {"SlotTopWinb", 166, 35, 0x203050},
        {"SlotTopWin01", 116, 60, 0x203050}, {"SlotTopWin02", 66, 35, 0x203050},
        {"PokerBkgTop", 242, 60, 0x203050}, {"PokerBkgLeft", 12, 168, 0x203050},
        {"PokerBkgRight", 16, 168, 0x203050}, {"PokerBkgbottom", 240, 12, 0x203050}};

    /**
     * Every name gets the same silent MIDI bytes as name.mid.
     */
    static final String[] SOUNDS = {"confirm", "intro", "leverSnd", "win", "lose"};

    public static void main(String[] args) throws IOException {
        // The output folder must be given as args[0]; without arguments the array access throws
        // before anything is written.
        File out = new File(args[0]);
        out.mkdirs();
        // Starts with the 95 printable ASCII characters 32 to 126. pack then adds every other
        // character its texts use, such as the umlauts. The TreeSet keeps the characters sorted
        // and free of duplicates.
        TreeSet<Character> chars = new TreeSet<>();
        for (char c = 32; c < 127; c++) chars.add(c);
        // Must come before the font loop, because the fonts are sized from chars, which pack is
        // still filling.
        write(new File(out, "strings.0"), pack(chars));
        for (Object[] font : FONTS) {
            writeFont(out, (String) font[0], (Integer) font[1], (Integer) font[2], chars);
        }
        for (Object[] image : IMAGES) {
            writeImage(new File(out, image[0] + ".png"), (Integer) image[1], (Integer) image[2], (Integer) image[3]);
        }
        // jd.blob: four tables of 71, 7, 10 and 15 rows of 4 bytes; blank is zeros.
        write(new File(out, "jd.blob"), new byte[(71 + 7 + 10 + 15) * 4]);
        // A format-0 MIDI file with one track that only ends: valid and silent.
        byte[] midi = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
            'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0};
        // The header chunk gives format 0, one track and 96 ticks per quarter note. The four track
        // bytes are a zero delta time followed by the end-of-track meta event FF 2F 00.
        for (String sound : SOUNDS) write(new File(out, sound + ".mid"), midi);
    }

    /**
     * The pack: int pageSize (0, one page), int totalSize, short sectionCount, an int offset per
     * section, then the sections. A language section holds new values; a shared section holds
     * refs (index + 2) into the values of its dependency sections.
     */
    static byte[] pack(TreeSet<Character> chars) throws IOException {
        // One slot per section id, 0 to 40. The five language rows of seven ids plus the six
        // shared ids fill all 41 slots (5 * 7 + 6). body.write below relies on that, since a null
        // slot would throw.
        byte[][] sections = new byte[41][];
        for (int s = 0; s < SHARED_IDS.length; s++) {
            Object[] values = SHARED_VALUES[s];
            int[] slots = SHARED_DEPS[s];
            // Every language receives the same German values; only the target ids differ. For
            // section 4 (slot G), de writes section 3, en 21, fr 23, es 22 and it 24.
            for (int[] language : LANGUAGE_SECTIONS) {
                int[] deps = new int[slots.length];
                for (int d = 0; d < slots.length; d++) deps[d] = language[slots[d]];
                // The first of two dependencies holds the labels before index 27, the second the rest.
                int split = slots.length == 2 ? 27 : values.length;
                // Language sections store the values themselves (refs false) and list no
                // dependencies. For section 6 with de, section 5 gets entries 0 to 26 and section
                // 2 gets entry 27 onward.
                sections[deps[0]] = section(new int[0], values, 0, split, false, chars);
                if (slots.length == 2) sections[deps[1]] = section(new int[0], values, split, values.length, false, chars);
                // The shared section is written only on the first pass, de, so the dependency ids
                // stored in it are de's. BlackjackScreen passes its chosen language's id to
                // loadBlock when it loads section 4.
                if (sections[SHARED_IDS[s]] == null) {
                    sections[SHARED_IDS[s]] = section(deps, values, 0, values.length, true, chars);
                }
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] offsets = new int[41];
        // The int page size, int total size and short count take 10 bytes, followed by 41 int
        // offsets, 174 bytes in all. Section 0 therefore starts at 174, and each later section
        // starts at 174 plus the bytes of the sections before it.
        int headerSize = 10 + 4 * 41;
        for (int i = 0; i < 41; i++) {
            offsets[i] = headerSize + body.size();
            body.write(sections[i]);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(0);
        // Header plus body, which equals the length of the whole pack.
        data.writeInt(headerSize + body.size());
        data.writeShort(41);
        for (int offset : offsets) data.writeInt(offset);
        body.writeTo(data);
        return bytes.toByteArray();
    }

    /**
     * Layout: an int dependency count, a short per dependency id, an int entry count (to - from),
     * an int count of values held here (0 for a ref section), then one record per entry in
     * from..to-1. When from equals to, only the counts are written.
     */
    static byte[] section(int[] deps, Object[] values, int from, int to, boolean refs, TreeSet<Character> chars) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(bytes);
        data.writeInt(deps.length);
        for (int dep : deps) data.writeShort(dep);
        data.writeInt(to - from);
        data.writeInt(refs ? 0 : to - from);
        for (int i = from; i < to; i++) {
            if (refs) {
                // A ref is the entry's index in the full value list plus 2. In a shared section
                // that spans two dependencies the refs keep counting across both, so entry 27 is
                // written as 29.
                data.writeShort(i + 2);
            } else if (values[i] instanceof String) {
                // A String entry is written as the shorts 0 and 35 followed by its text.
                data.writeShort(0);
                data.writeShort(35);
                writeText(data, (String) values[i], chars);
            } else {
                // Any entry that is not a String is cast to String[], and anything else throws
                // ClassCastException here. The entry is written as 0, 34, 35, the array length and
                // then each text.
                String[] array = (String[]) values[i];
                data.writeShort(0);
                data.writeShort(34);
                data.writeShort(35);
                data.writeShort(array.length);
                for (String s : array) writeText(data, s, chars);
            }
        }
        return bytes.toByteArray();
    }

    static void writeText(DataOutputStream data, String s, TreeSet<Character> chars) throws IOException {
        // Records each character so writeFont gives it a glyph. writeUTF then writes modified
        // UTF-8 behind a two-byte length, and throws UTFDataFormatException when the encoding
        // exceeds 65535 bytes.
        for (char c : s.toCharArray()) chars.add(c);
        data.writeUTF(s);
    }

    /**
     * `<name>.png` (blank glyph strip), `<name>Font.bmm` (SpriteSheet.loadFrames: frame count, then
     * offset x/y, width, height, anchor x/y per frame) and `<name>Font.fnt` (CustomFont: line
     * height, char count, two bytes, spacing, then char, advance, offset, chars ascending).
     */
    static void writeFont(File out, String name, int width, int height, TreeSet<Character> chars) throws IOException {
        // One transparent frame per character, side by side: moneyyellow, 9 wide, with 100
        // characters gives a strip 900 pixels wide.
        writeImage(new File(out, name + ".png"), width * chars.size(), height, 0);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        DataOutputStream bmm = new DataOutputStream(frames);
        ByteArrayOutputStream table = new ByteArrayOutputStream();
        DataOutputStream fnt = new DataOutputStream(table);
        // Both tables begin with the same character count, so frame i of the .bmm and entry i of
        // the .fnt describe the same character.
        bmm.writeShort(chars.size());
        fnt.writeShort(height);
        fnt.writeShort(chars.size());
        fnt.writeShort(0);
        fnt.writeShort(1);
        int i = 0;
        // The TreeSet iterates in ascending order, which gives the .fnt table its ascending
        // characters and gives frame i to the i-th smallest character.
        for (char c : chars) {
            bmm.writeShort(0);
            bmm.writeShort(0);
            bmm.writeShort(width);
            bmm.writeShort(height);
            // i * width is the frame's x position in the strip: at width 9 the third character (i
            // = 2) gets 18.
            bmm.writeShort(i * width);
            bmm.writeShort(0);
            fnt.writeShort(c);
            // The advance is one pixel wider than the frame, which leaves a one-pixel gap between
            // glyphs.
            fnt.writeShort(width + 1);
            fnt.writeShort(0);
            i++;
        }
        write(new File(out, name + "Font.bmm"), frames.toByteArray());
        write(new File(out, name + "Font.fnt"), table.toByteArray());
    }

    static void writeImage(File file, int width, int height, int rgb) throws IOException {
        // A new TYPE_INT_ARGB image starts with every pixel 0, fully transparent. rgb 0 therefore
        // leaves it transparent, and an opaque black fill cannot be requested. Any other colour is
        // written with alpha forced to FF.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (rgb != 0) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) image.setRGB(x, y, 0xFF000000 | rgb);
            }
        }
        ImageIO.write(image, "png", file);
    }

    static void write(File file, byte[] bytes) throws IOException {
        // try-with-resources closes the stream even when write throws. An existing file is
        // overwritten.
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes);
        }
    }
}
