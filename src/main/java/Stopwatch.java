/**
 * Counts elapsed milliseconds between successive hasElapsed calls while running, and reports true
 * once the count reaches duration. Example: duration 500 and start(1000); a poll at 1300 gives 300
 * and false, and a poll at 1600 gives 600 and true. Later polls keep returning true until start is
 * called again or stop is called.
 */
public class Stopwatch
{
    public boolean running;
    public int duration;
    public int elapsed;
    private long lastTick;
    
    public Stopwatch(final int duration) {
        this.running = false;
        this.duration = 0;
        this.elapsed = 0;
        this.lastTick = -1L;
        this.duration = duration;
    }
    
    public void start(final long lastTick) {
        this.lastTick = lastTick;
        this.elapsed = 0;
        this.running = true;
    }
    
    public void stop() {
        this.running = false;
    }
    
    public boolean hasElapsed(final long lastTick) {
        if (this.running) {
            // A negative stored tick only records the time on the first poll.
            if (this.lastTick >= 0L) {
                this.elapsed = (int)(this.elapsed + (lastTick - this.lastTick));
            }
            this.lastTick = lastTick;
            if (this.elapsed >= this.duration) {
                return true;
            }
        }
        return false;
    }
}
