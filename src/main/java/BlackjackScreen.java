public final class BlackjackScreen extends CasinoScreen {
    public BlackjackScreen(CasinoMIDlet app) {
        super(app);
    }
}
