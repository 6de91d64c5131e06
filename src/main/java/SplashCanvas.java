/*
 * A fixed 240x320 full-screen canvas that repaints only a tracked dirty rectangle, turns key codes
 * into game actions posted to the midlet, reads values from a paged binary resource, and draws a
 * timed intro animation. loadHeader must run first: it reads page size, total size, section count
 * and block offsets, and sets up the shared page cursor that seek, readBytes and readStream all
 * move. loadBlock decodes a section through readValue into blockCache, and any dependency blocks
 * must already be cached. selectBlock picks the block that getValue and getString then index. For
 * the intro, instance must be set before loadTables, then tick advances animStep and marks the
 * screen dirty, so paint runs paintLoading through paintContent.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
	/**  
	 * State
	 */
	public String[] texts = new String[2];
	/**
	 * Alignment for each label slot, paired by index with texts.
	 */
	public int[] anchors = new int[2];
	public static GameMidlet midlet;

	/**
	 * Union of the areas still to repaint, as x, y, width, height; a zero width or height means
	 * empty.
	 */
	public static int[] dirtyRect = {0, 0, 0, 0};

	public static boolean dirty = false;

	/**
	 * Key codes -6 and -7 are treated as the two soft keys by getGameAction.
	 */
	private int[] softKeyCodes = new int[2];
	public static int frameCounter = 0;
	public static int spareCounter = 0;
	
	public static boolean unusedFlag;

	/**
	 * Page reader state: the data is split across resources named base.N, each pageSize bytes
	 * long, and pageIndex with pageOffset form the read cursor over pageBuffer.
	 */
	private static String resourceBase;
	private static int sectionCount;
	private static int pageCount;
	private static int pageSize;
	private static int totalSize;
	/**
	 * Absolute byte offset of each section, and its decoded values once loadBlock has cached them.
	 */
	private static int[] blockOffsets;
	private static Object[] blockCache;
	private static Object[] currentBlock;
	private static int pageIndex;
	private static byte[] pageBuffer;
	private static DataInputStream pageStream;
	private static int pageOffset;
	private static int[] labelRect = new int[4];
	private static boolean repaintPending = false;
	private static int[] clipBuf = new int[4];
	private static int[] argRect = new int[4];
	private static int[] spareRect = new int[4];
	private static int[] spareRect2 = new int[4];
	/**
	 * Working state for one loadBlock call: decoded values in order, the table that back
	 * references index into, and the next free slot in that table.
	 */
	private static Object[] tempBlock;
	private static int tempIndex;
	private static Object[] tempRefs;
	private static int tempBase;
	private static final Boolean boolTrue = new Boolean(true);
	private static final Boolean boolFalse = new Boolean(false);
	private static String emptyString = "";

	private static boolean introDone = false;
	public static volatile boolean stopped = false;
	public static volatile boolean skipRequested = false;
	private static boolean loaded = false;
	private static int animStep;
	private static boolean pendingSkip = false;
	
	private static byte[][] bgRects;
	private static byte[][] midRects;
	private static byte[][] fgRects;
	private static byte[][] topRects;
	
	public static SplashCanvas instance = null;
	public static Image hourglassImage = GameMidlet.loadImage("hourglassBtn.png");


	public SplashCanvas()
	{
		setFullScreenMode(true);
		softKeyCodes[0] = -6; softKeyCodes[1] = -7;
	}


	public final void hideNotify()
	{
		// Pauses only when this canvas is the midlet's current screen.
		if (midlet.currentScreen == this)
			midlet.pauseApp();
	}

	public final void showNotify()
	{
		midlet.startApp();
	}

	public final int getWidth()
	{
		// Fixed size whatever the device reports; all dirty and paint arithmetic assumes 240x320.
		return 240;
	}

	public final int getHeight()
	{
		return 320;
	}

	public final int getGameAction(int keyCode)
	{
		// Digit keys and * / # pass straight through
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_POUND || keyCode == KEY_STAR) return keyCode;
		// Soft keys become the sentinels -9996 and -9997, and FIRE is mapped to -9996 below, so
		// the centre key acts like the first soft key.
		if (keyCode == softKeyCodes[0]) return -9996;
		if (keyCode == softKeyCodes[1]) return -9997;
		// Stays Integer.MAX_VALUE when the platform throws for an unmapped key code.
		int i = Integer.MAX_VALUE;
		try {
			i = super.getGameAction(keyCode);
		} catch (Exception e) {
		}
		if (i == FIRE) i = -9996;
		return i;
	}

	public void setLabelRect(int idx, String str, Rect rect, int align)
	{
		if (rect == null)
		{
			setLabel(idx, str, (int[])null, align);
		}
		else
		{
			// Copies into the shared labelRect buffer, which addDirty reads at once, so no array
			// is allocated per call.
			labelRect[0] = rect.x; labelRect[1] = rect.y;
			labelRect[2] = rect.width; labelRect[3] = rect.height;
			setLabel(idx, str, labelRect, align);
		}
	}

	public void setLabel(int idx, String str, int[] rect, int align)
	{
		// No repaint when both text and alignment are unchanged.
		if (texts[idx] != null && texts[idx].equals(str) && anchors[idx] == align)
		{
			return;
		}
		repaintPending = true;
		texts[idx] = str;
		anchors[idx] = align;
		// While the midlet is switching, the text is stored but the dirty area is not grown.
		if (!midlet.switching) {
			addDirty(rect);
		}
	}

	public static final void markFullDirty()
	{
		dirtyRect[0] = 0; dirtyRect[1] = 0; dirtyRect[2] = 240; dirtyRect[3] = 320;
		dirty = true;
	}

	public static final void addDirty(int[] rect)
	{
		if (rect == null) return;
		// A rectangle wholly off screen is ignored; one partly off screen is added without
		// clipping.
		if (rect[0]+rect[2] <= 0 || rect[1]+rect[3] <= 0 || rect[0] >= 240 || rect[1] >= 320) return;
		unionRect(dirtyRect, rect);
		dirty = true;
	}

	public static final void addDirtyRect(int x, int y, int w, int h)
	{
		if (x+w <= 0 || y+h <= 0 || x >= 240 || y >= 320) return;
		unionRectAt(dirtyRect, x, y, w, h);
		dirty = true;
	}

	public final void keyPressed(int keyCode)
	{
		// After step 17 of the intro a key press sets animStep to 99, so the next tick reaches 100
		// and the one after sets pendingSkip; before the midlet is initialized only pendingSkip is
		// set.
		if (introDone) {
			if (midlet.initialized) { animStep = 99; }
			else { pendingSkip = true; }
		}
		int key = getGameAction(keyCode);
		midlet.postEvent(key, 0);
	}

	public final void keyReleased(int keyCode)
	{
		int key = getGameAction(keyCode);
		midlet.postEvent(key, 1);
	}

	public final void paint(Graphics g)
	{
		if (!midlet.paused && dirty && !midlet.switching && (midlet.currentScreen == null || midlet.currentScreen == this)) {
			int[] area = clipBuf;
			// The dirty area is copied and cleared before drawing, so areas added during paint
			// become the next frame's region.
			area[0] = dirtyRect[0]; area[1] = dirtyRect[1]; area[2] = dirtyRect[2]; area[3] = dirtyRect[3];
			dirtyRect[0] = 0; dirtyRect[1] = 0; dirtyRect[2] = 0; dirtyRect[3] = 0;
			dirty = false;
			g.setClip(area[0], area[1], area[2], area[3]);
			// Content is drawn under GameMidlet.lock; the overlay is drawn outside it.
			synchronized (GameMidlet.lock) {
				paintContent(g);
			}
			paintOverlay(g);
		}
	}


	public void onFocusChanged(boolean gained) {}
	public void onKeyPressed(int key) {}
	public void onKeyReleased(int key) {}
	public void onIdle(long elapsed) {}

	public void paintContent(Graphics g) { paintLoading(g); }
	public void paintOverlay(Graphics g) {}


	/** 
	 * Reader
	 */
	public static final void loadHeader()
	{
		// A provisional 10-byte page with pageIndex -1 and pageOffset 10 makes the first read load
		// page 0 of the resource and take its first 10 bytes.
		totalSize = 10;
		pageSize = 10;
		pageIndex = -1;
		pageBuffer = new byte[10];
		resourceBase = "strings";
		pageStream = new DataInputStream(new ByteArrayInputStream(pageBuffer));
		pageOffset = 10;
		try
		{
			DataInputStream in = readStream(10);
			pageSize = in.readInt();
			totalSize = in.readInt();
			sectionCount = in.readShort();
			// A zero page size means one page holds all the data.
			if (pageSize == 0) pageSize = totalSize;
			// Ceiling division: total 2500 with page size 1000 gives 1999 / 1000 + 1 = 3 pages.
			pageCount = (totalSize - 1) / pageSize + 1;
			pageBuffer = new byte[pageSize];
			pageStream = new DataInputStream(new ByteArrayInputStream(pageBuffer));
			// Places the cursor at the end of page -1 and seeks forward by the header bytes
			// already used, so page 0 is loaded again at the real page size and reading resumes at
			// offset 10.
			int i = pageOffset;
			pageOffset = pageSize;
			pageIndex = -1;
			seek(i);
			blockOffsets = new int[sectionCount];
			blockCache = new Object[sectionCount];
			in = readStream(sectionCount * 4);
			for (int j = 0; j < sectionCount; j++)
			{
				blockOffsets[j] = in.readInt();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("IOException Caught : " + e.toString());
		}
	}

	/**
	 * Moves the cursor by delta bytes across page boundaries and reloads pageBuffer only when the
	 * page index changes.
	 */
	private static final void seek(int delta)
	{
		int i = pageIndex;
		pageOffset += delta;
		while (pageOffset >= pageSize)
		{
			pageIndex += 1;
			pageOffset -= pageSize;
		}
		while (pageOffset < 0)
		{
			pageIndex -= 1;
			pageOffset += pageSize;
		}
		// Load the page file when the position moved to another page
		if (pageIndex != i)
		{
			try
			{
				String path = "/" + resourceBase + "." + String.valueOf(pageIndex);
				InputStream in = System.out.getClass().getResourceAsStream(path);
				int offset = 0;
				int eof = -1;
				int read;
				do
				{
					// Keeps reading until the buffer is full or the stream ends.
					read = in.read(pageBuffer, offset, pageBuffer.length - offset);
					offset += read;
				} while ((read != eof) && (offset < pageBuffer.length));
				in.close();
			}
			catch (IOException e)
			{
				throw new RuntimeException("IOException Caught : " + e.toString());
			}
		}
		try
		{
			// Repositions the shared stream at the cursor by rewinding to the buffer start and
			// skipping pageOffset bytes.
			pageStream.reset();
			pageStream.skipBytes(pageOffset);
		}
		catch (IOException e)
		{
			throw new RuntimeException("IOException Caught : " + e.toString());
		}
	}

	/**
	 * Copies length bytes that may span pages: with page size 100, offset 90 and length 25 it
	 * copies 10 bytes, seek(0) moves to the next page at offset 0, then it copies 15 more.
	 */
	private static final int readBytes(int length, byte[] dest, int destOffset)
	{
		int i = 0;
		while (i < length)
		{
			seek(0);
			int j = Math.min(pageSize - pageOffset, length - i);
			System.arraycopy(pageBuffer, pageOffset, dest, i + destOffset, j);
			i += j;
			pageOffset += j;
		}
		return destOffset + i;
	}

	/**
	 * When the bytes fit in the current page it returns the shared pageStream, already advanced
	 * past them in the cursor; that stream is valid only until the next seek.
	 */
	private static final DataInputStream readStream(int length)
	{
		if (pageOffset + length <= pageSize)
		{
			seek(0);
			pageOffset += length;
			return pageStream;
		}
		byte[] bytes = new byte[length];
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		readBytes(length, bytes, 0);
		return in;
	}

	private static Boolean boxBoolean(boolean b) { return b ? boolTrue : boolFalse; }

	/**
	 * Type 0 means the kind is read from the stream. When tracked, a 2-byte prefix comes first: 0
	 * decodes a new value into a tempRefs slot, 1 gives null, and 2 or more returns tempRefs[ref -
	 * 2], so ref 5 reads slot 3. When store is set, the value is appended to tempBlock.
	 */
	private static final Object readValue(short type, boolean store, boolean tracked)
	{
		Object value = null;
		try
		{
			DataInputStream in = null;
			short kind = type;
			short ref = 0;
			if (tracked)
			{
				in = readStream(2);
				ref = in.readShort();
			}
			switch (ref)
			{
			case 1:
				break;
			case 0:
				// The slot is taken before decoding; nested array elements are untracked and use
				// no slots.
				int slot = tempBase;
				if (tracked) tempBase += 1;
				if (type == 0)
				{
					in = readStream(2);
					kind = in.readShort();
				}
				// Per-kind table of fixed bytes to fetch before decoding; a zero entry fetches
				// nothing.
				char size = "\0\1\1\2\4\4\1\2\4\4\0\0\0\10\10\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\4\2".charAt(kind);
				if (size > 0)
				{
					in = readStream(size);
				}
				switch (kind)
				{
				case 1:
					value = boxBoolean(in.readBoolean());
					break;
				case 2:
					value = new Byte(in.readByte());
					break;
				case 3:
					value = new Short(in.readShort());
					break;
				case 6:
					value = new Short((short)in.readUnsignedByte());
					break;
				case 4:
				case 5:
					value = new Integer(in.readInt());
					break;
				case 7:
					value = new Integer(in.readUnsignedShort());
					break;
				case 8:
				case 9:
					// Unsigned 32-bit value widened to long, so -1 becomes 4294967295.
					long l = in.readInt();
					if (l < 0L) l = 4294967296L + l;
					value = new Long(l);
					break;
				case 13:
				case 14:
					value = new Long(in.readLong());
					break;
				case 35:
					short utfLength = in.readShort();
					// Steps back over the length so readUTF sees its own 2-byte prefix; length 5
					// reads 7 bytes.
					seek(-2);
					value = readStream(utfLength + 2).readUTF();
					break;
				case 34:
					// Array elements are decoded one by one through readValue; an element type not
					// listed leaves value null.
					short elemType = in.readShort();
					short count = in.readShort();
					switch (elemType)
					{
					case 1:
					{
						boolean[] booleans = new boolean[count];
						value = booleans;
						for (int m = 0; m < count; m++)
						{
							booleans[m] = ((Boolean)readValue(elemType, false, false)).booleanValue();
						}
						break;
					}
					case 5:
					{
						int[] ints = new int[count];
						value = ints;
						for (int m = 0; m < count; m++)
						{
							ints[m] = ((Integer)readValue(elemType, false, false)).intValue();
						}
						break;
					}
					case 34:
					{
						Object[] objects = new Object[count];
						value = objects;
						for (int m = 0; m < count; m++)
						{
							objects[m] = readValue(elemType, false, false);
						}
						break;
					}
					case 35:
					{
						String[] strings = new String[count];
						value = strings;
						for (int m = 0; m < count; m++)
						{
							strings[m] = ((String)readValue(elemType, false, false));
						}
						break;
					}
					}

					break;
				default:
					break;
				}
				if (tracked) tempRefs[slot] = value;
				break;
			default:
				value = tempRefs[(ref - 2)];
			}
			if (store)
			{
				tempBlock[tempIndex] = value;
				tempIndex += 1;
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException("IOException Caught : " + e.toString());
		}
		return value;
	}

	/**
	 * Returns true only when the block was decoded by this call, and false when it was already
	 * cached.
	 */
	public static final boolean loadBlock(short index, short[] deps)
	{
		boolean bool = blockCache[index] == null;
		try
		{
			if (bool)
			{
				// Turns the absolute offset into a page and offset, then seeks relatively: page
				// size 1000 and offset 2500 give page 2, offset 500.
				int i = blockOffsets[index] / pageSize;
				int j = blockOffsets[index] % pageSize;
				seek((i - pageIndex) * pageSize + (j - pageOffset));
				DataInputStream in = readStream(4);
				int depCount = in.readInt();
				int k = 0;
				if (depCount > 0)
				{
					in = readStream(2 * depCount);
					for (int m = 0; m < depCount; m++)
					{
						short dep = deps[m];
						k += ((Object[])blockCache[dep]).length;
					}
				}
				in = readStream(8);
				int valueCount = in.readInt();
				int n = in.readInt();
				tempBlock = new Object[valueCount];
				// Dependency values fill the front of the reference table, followed by n slots for
				// this block's own new values.
				tempRefs = new Object[k + n];
				int i1 = 0;
				for (int i2 = 0; i2 < depCount; i2++)
				{
					short dep = deps[i2];
					Object[] depBlock = (Object[])blockCache[dep];
					System.arraycopy(depBlock, 0, tempRefs, i1, depBlock.length);
					i1 += depBlock.length;
				}
				tempIndex = 0;
				// New values are numbered after the dependency values, matching the back
				// references.
				tempBase = k;
				for (int i2 = 0; i2 < valueCount; i2++) readValue((short)0, true, true);
				blockCache[index] = tempBlock;
				tempBlock = null;
				tempRefs = null;
			}
			// Collection runs on cache hits too.
			System.gc();
		}
		catch (IOException e)
		{
			throw new RuntimeException("IOException Caught : " + e.getMessage());
		}
		return bool;
	}

	public static final void selectBlock(short index)
	{
		currentBlock = ((Object[])blockCache[index]);
	}

	public static final void unloadBlock(short index)
	{
		// Clears the selection when it points at the dropped block.
		if (blockCache[index] == currentBlock)
			currentBlock = null;
		blockCache[index] = null;
		System.gc();
	}

	public static final Object getValue(short index)
	{
		// Requires a prior selectBlock for a loaded block.
		return currentBlock[index];
	}

	public static final String getString(short index)
	{
		return (String)currentBlock[index];
	}


	/** 
	 * Utility
	 */
	public static final int[] unionRect(int[] a, int[] b)
	{
		// An empty target takes the other rectangle; an empty other leaves the target as it is;
		// otherwise both become their bounding box, so (0,0,10,10) with (5,5,10,10) gives
		// (0,0,15,15).
		if (a[2] == 0 || a[3] == 0)
		{
			a[0] = b[0]; a[1] = b[1]; a[2] = b[2]; a[3] = b[3];
		}
		else if (!(b[2] == 0 || b[3] == 0))
		{
			int i = Math.min(a[0], b[0]); int j = Math.min(a[1], b[1]);
			a[2] = Math.max(a[0]+a[2], b[0]+b[2]) - i;
			a[3] = Math.max(a[1]+a[3], b[1]+b[3]) - j;
			a[0] = i; a[1] = j;
		}
		return a;
	}

	public static final int[] unionRectAt(int[] a, int x, int y, int w, int h)
	{
		// Reuses the shared argRect buffer.
		argRect[0] = x; argRect[1] = y; argRect[2] = w; argRect[3] = h;
		return unionRect(a, argRect);
	}

	public static final void drawLines(Graphics g, Vector lines, Rect bounds, int align, CustomFont font) {
		int h = font.getHeight();
		int n = lines.size();
		for (int i = 0; i < n; i++) {
			// Bit 8 anchors on the right edge, bit 1 on the horizontal centre, otherwise the left
			// edge.
			int x = (align & 8) != 0 ? bounds.x + bounds.width
						 : (align & 1) != 0 ? bounds.x + bounds.width/2 : bounds.x;
			// Bit 32 starts half a line above the bottom; bit 2 centres the whole block, so height
			// 100, 3 lines of 20 give bounds.y + 20 + 10 for the first line.
			int y = (align & 32) != 0 ? bounds.y + bounds.height - h/2
						 : (align & 2) != 0 ? bounds.y + (bounds.height - n*h)/2 + h/2 : bounds.y;
			font.drawString(g, (String)lines.elementAt(i), x, y + i*h, align);
		}
	}

	public static final Vector wrapText(String text, Rect bounds, CustomFont font) {
		Vector pages = new Vector();
		Vector paragraphs = GameMidlet.split(text, "\n|");
		int h = font.getHeight();
		// Lines per page; height 50 with a line height of 16 gives 3.
		int maxLines = bounds.height / h;
		Vector page = new Vector();
		int pi = 0;
		int pn = paragraphs.size();
		while (pi < pn) {
			String line = null;
			Vector wordList = GameMidlet.split((String)paragraphs.elementAt(pi), " ");
			String[] parts = new String[wordList.size()];
			wordList.copyInto(parts);
			String str;

			line = "";
			int wi = 0;
			while (wi < parts.length) {
				String word = parts[wi];
				// Empty words from repeated separators are skipped.
				if (!word.equals("")) {
					str = line == "" ? word : line + " " + word;
					// Greedy wrap: a word that would reach the width starts a new line, and the
					// finished line is kept unless it is blank and starts a page.
					if (font.stringWidth(str) >= bounds.width) {
						if (font.stringWidth(line) > 0 || page.size() > 0) {
							page.addElement(line);
						}
						line = word;
						// A page is closed as soon as it holds maxLines lines.
						if (page.size() >= maxLines) {
							pages.addElement(page);
							page = new Vector();
						}
						wi++;
						continue;
					}
					line = str;
				}
				wi++;
			}
			if (font.stringWidth(line) > 0 || page.size() > 0) {
				page.addElement(line);
			}
			if (page.size() >= maxLines) {
				pages.addElement(page);
				page = new Vector();
			}
			pi++;
		}
		// Keeps the last, partly filled page.
		if (page.size() > 0) {
			pages.addElement(page);
		}
		return pages;
	}


	public static void loadTables() {
		// Fixed counts of 4-byte rectangles, read in this order from /jd.blob; a read error leaves
		// later entries zero, and loaded is still set.
		bgRects = new byte[71][4];
		midRects = new byte[7][4];
		fgRects = new byte[10][4];
		topRects = new byte[15][4];
		// The animation starts at step 15, the start of the background fade.
		animStep = 15;
		DataInputStream in = new DataInputStream(instance.getClass().getResourceAsStream("/jd.blob"));
		try {
			readTable(bgRects, in);
			readTable(midRects, in);
			readTable(fgRects, in);
			readTable(topRects, in);
			in.close();
			in = null;
		} catch (IOException e) {
			// read errors are ignored
		}
		loaded = true;
	}
	private static void readTable(byte[][] table, DataInputStream in) throws IOException {
		for (int i = 0; i < table.length; i++)
			for (int j = 0; j < table[i].length; j++)
				table[i][j] = in.readByte();
	}
	/**
	 * Fades from white to the colour: step 0 gives 255 and step 10 gives c; c = 128 at step 5
	 * gives 5 * 127 / 10 + 128 = 191.
	 */
	private static int blend(int c, int step) { return (10 - step) * (255 - c) / 10 + c; }
	private static void drawRects(Graphics g, byte[][] rects, int r, int gr, int b, int progress, int yOff) {
		g.setColor(blend(r, progress), blend(gr, progress), blend(b, progress));
		for (int i = 0; i < rects.length; i++) {
			// Drawn around (62, 160) plus the midlet's currentState; a yOff of 1 shifts right 40
			// and up 35.
			g.fillRect(62 + rects[i][0] + 40*yOff, 160 + midlet.currentState + rects[i][1] - 35*yOff, rects[i][2], rects[i][3]);
		}
	}
	private static void paintLoading(Graphics g) {
		g.setColor(midlet.foreColor);
		g.fillRect(0, 0, 240, 320);
		if (!loaded) return;
		int[] p = new int[4];
		// Each layer fades in over ten steps of its own window: 15-25, 45-55, 60-70 and 75-85;
		// step 50 gives 10, 5, 0, 0.
		p[0] = animStep < 15 ? 0 : (animStep <= 25 ? animStep - 15 : 10);
		p[1] = animStep < 45 ? 0 : (animStep <= 55 ? animStep - 45 : 10);
		p[2] = animStep < 60 ? 0 : (animStep <= 70 ? animStep - 60 : 10);
		p[3] = animStep < 75 ? 0 : (animStep <= 85 ? animStep - 75 : 10);
		drawRects(g, bgRects, 128, 128, 128, p[0], 0);
		// A layer is drawn only once the layer before it has begun.
		if (p[1] > 0) {
			drawRects(g, midRects, 46, 2, 118, p[1], 1);
			if (p[2] > 0) {
				drawRects(g, fgRects, 117, 88, 165, p[2], 1);
				if (p[3] > 0) drawRects(g, topRects, 192, 176, 224, p[3], 1);
			}
		}
		if (animStep >= 100) {
			// Anchor 3 is HCENTER | VCENTER, centring the hourglass on the screen.
			g.drawImage(hourglassImage, 120, 160, 3);
		}
	}

	public static void tick(long time) {
		// Each step waits about 50 ms; nothing advances while no instance is shown or after
		// stopping.
		if (instance == null || !instance.isShown() || stopped) {
			try { Thread.sleep(50); } catch (InterruptedException e) {}
			return;
		}
		// At step 100 the animation loops back to 45, replaying the later layers, and arms
		// pendingSkip.
		if (animStep >= 100) { pendingSkip = true; animStep = 45; }
		// Stops only when an outside skip request meets an armed pendingSkip, marking the screen
		// dirty one last time.
		if (skipRequested && pendingSkip) {
			addDirtyRect(0, 0, 240, 320);
			stopped = true;
			return;
		}
		addDirtyRect(0, 0, 240, 320);
		animStep++;
		// Past step 17, key presses can skip the intro.
		if (animStep > 17) { introDone = true; }
		try { Thread.sleep(50); } catch (InterruptedException e) {}
	}

	public static void releaseTables() {
		bgRects = null;
		midRects = null;
		fgRects = null;
		topRects = null;
		// Dropping instance makes tick idle from then on.
		instance = null;
	}
}
