/*
 * Wraps MMAPI playback around one Vector that every instance shares because it is static. The
 * index where an entry is stored serves as its handle for play, stop and close. loadSound picks a
 * MIME type from the file extension, reads the bytes through GameMidlet.readResource and passes
 * them to createPlayer, which realizes a Player and appends it. The enabled flag gates play and
 * stop only, so closePlayer and closeAll run whatever it holds.
 */
import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class SoundManager implements PlayerListener {
    private boolean enabled = true;
    private boolean playbackEnabled = true;
    /**
     * Closing one entry sets its slot to null instead of removing it, so the indices already
     * handed out for other entries stay valid until closeAll clears the whole Vector.
     */
    public static Vector players = new Vector(3);
    private static boolean ended = false;

    public int loadSound(String fileName) {
        int index = -1;
        String mimeType = null;
        if (fileName.endsWith(".wav")) {
            mimeType = "audio/x-wav";
        } else if (!fileName.endsWith(".midm") && !fileName.endsWith(".midp") && !fileName.endsWith(".mid") && !fileName.endsWith(".midi")) {
            if (fileName.endsWith(".tone")) {
                mimeType = "audio/x-tone-seq";
            } else if (fileName.endsWith(".mp3")) {
                mimeType = "audio/x-mp3";
            }
        } else {
            mimeType = "audio/midi";
        }
        byte[] data = GameMidlet.readResource(fileName);
        index = this.createPlayer(data, mimeType);
        return index;
    }

    public int createPlayer(byte[] data, String mimeType) {
        int index = -1;
        Player player = null;
        if (mimeType == null) {
            return index;
        }
        try {
            // realize runs before the Player is added, so a failure leaves the Vector unchanged
            // and the method returns -1. The handle is size minus one because entries are only
            // ever appended.
            player = Manager.createPlayer(new ByteArrayInputStream(data), mimeType);
            player.realize();
            players.addElement(player);
            index = players.size() - 1;
        } catch (Exception exception) {
            if (player != null) {
                player.close();
            }
        }
        return index;
    }

    public void play(int index, int loopCount, int reserved) {
        if (!this.enabled) {
            return;
        }
        if (!this.isValidPlayer(index)) {
            return;
        }
        try {
            Object entry = players.elementAt(index);
            if (entry == null) {
                return;
            }
            // Entries may be Long tone values as well as Players: createPlayer only adds Players,
            // but the Vector is public.
            if (entry instanceof Long) {
                // A tone entry packs the note in the high 32 bits and the duration in the low 32 bits.
                long tone = (Long)entry;
                Manager.playTone((int)(tone >>> 32), (int)(tone & -1L), 300);
            } else if (entry instanceof Player) {
                Player player = (Player)entry;
                if (player != null) {
                    // setLoopCount comes before start because MMAPI rejects it on a started
                    // Player. Any exception in this block is swallowed and nothing plays.
                    player.prefetch();
                    player.setLoopCount(loopCount);
                    player.start();
                }
            }
        } catch (Exception exception) {
        }
    }

    public void stop(int index) {
        if (!this.enabled) {
            return;
        }
        if (!this.isValidPlayer(index)) {
            return;
        }
        Object entry = players.elementAt(index);
        if (entry == null) {
            return;
        }
        if (entry instanceof Player) {
            Player player = (Player)entry;
            if (player != null) {
                try {
                    player.stop();
                    // Rewinding after stop makes the next play start from the beginning rather
                    // than resume.
                    if (player.getMediaTime() > 0L) {
                        player.setMediaTime(0L);
                    }
                } catch (Exception exception) {
                }
            }
        }
    }

    public void stopAll() {
        for (int i = 0; i < players.size(); ++i) {
            this.stop(i);
        }
    }

    public void closePlayer(int index) {
        // index must lie within the Vector, because elementAt is called directly here. Slots
        // already closed hold null and are skipped.
        Object entry = players.elementAt(index);
        if (entry == null) {
            return;
        }
        if (entry instanceof Player) {
            ((Player)players.elementAt(index)).close();
            players.setElementAt(null, index);
        }
    }

    public void closeAll() {
        for (int i = 0; i < players.size(); ++i) {
            this.closePlayer(i);
        }
        players.removeAllElements();
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        if ((event != PlayerListener.END_OF_MEDIA && event != PlayerListener.STOPPED) || ended) {
        }
    }

    private boolean isValidPlayer(int index) {
        if (players.size() <= index) {
            return false;
        }
        if (index < 0) {
            return false;
        }
        if (players.elementAt(index) == null) {
            return false;
        }
        return true;
    }
}
