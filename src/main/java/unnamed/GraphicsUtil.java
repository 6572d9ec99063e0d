/*
 * Static helpers shared by the game: rectangle overlap and intersection, image-region drawing,
 * wrapped and scrolling text, array filling and clearing, image and binary resource loading,
 * random numbers, integer distance, big-endian byte conversion, one record store and one music
 * player. The text routines share static layout state that drawScrollableText rebuilds whenever
 * its frame counter is 0. The record-store methods expect openDatabase, or saveRecord with create,
 * to have opened the store, and each load or save closes it afterwards. playMusic closes the
 * current Player before creating the next one in the static player field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GraphicsUtil {
	/**
	 * The font and its metrics are fixed at class load; charWidth is the width of one Chinese
	 * character and is used by drawScrollableText to estimate how many rows fit.
	 */
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static int fontHeight = font.getHeight();
	public static int charWidth = font.stringWidth("是");

	/**
	 * Each rect is given as x, y, width and height, so it spans x..x+width and y..y+height.
	 * Edges that only touch still count as overlapping.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		if (x2 + width2 < x1 || x1 + width1 < x2 || y2 + height2 < y1 || y1 + height1 < y2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Works like rectsOverlap, but also writes the intersection into rect as x, y, width, height,
	 * or four zeros when the rects are apart; touching edges give a zero width or height.
	 */
	public static boolean overlapRect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2, int[] rect) {
		if (x2 + width2 < x1 || x1 + width1 < x2 || y2 + height2 < y1 || y1 + height1 < y2) {
			rect[0] = 0;
			rect[1] = 0;
			rect[2] = 0;
			rect[3] = 0;
			return false;
		}			// intersects
		computeIntersection(x1, y1, width1, height1, x2, y2, width2, height2, rect);
		return true;
	}

	/**
	 * Sorting the four x edges puts the overlap between the second and third: x1=0,width1=10 and
	 * x2=5,width2=10 sort to 0,5,10,15, giving x 5 and width 5, and y works the same way. Callers
	 * check overlap first, as overlapRect does, because for separate rects the middle pair would
	 * span the gap between them.
	 */
	public static void computeIntersection(int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2, int[] rect) {
		int leftMost1, rightMost1, topMost1, bottomMost1,
				leftMost2, rightMost2, topMost2, bottomMost2,
				leftMost, rightMost, topMost, bottomMost;
		leftMost1 = x1;
		rightMost1 = x1 + width1;

		topMost1 = y1;
		bottomMost1 = y1 + height1;

		leftMost2 = x2;
		rightMost2 = x2 + width2;

		topMost2 = y2;
		bottomMost2 = y2 + height2;

		int[] arr;
		arr = new int[4];
		arr[0] = leftMost1;
		arr[1] = rightMost1;
		arr[2] = leftMost2;
		arr[3] = rightMost2;
		bubbleSort(arr);
		leftMost = arr[1];
		rightMost = arr[2];

		arr[0] = topMost1;
		arr[1] = bottomMost1;
		arr[2] = topMost2;
		arr[3] = bottomMost2;
		bubbleSort(arr);
		topMost = arr[1];
		bottomMost = arr[2];

		rect[0] = leftMost;
		rect[1] = topMost;
		rect[2] = rightMost - leftMost;
		rect[3] = bottomMost - topMost;
	}



	/**
	 * rect holds x, y, width, height, each scaled by zoom/discrete with integer division; the
	 * comparisons are strict, so points on an edge are outside. For example rect {10,20,30,40}
	 * with zoom 2 and discrete 1 accepts x from 21 to 79 and y from 41 to 119.
	 */
	public static boolean isPointInRect(int x, int y, short[] rect, int zoom, int discrete) {
		if (x > rect[0] * zoom / discrete && x < rect[0] * zoom / discrete + rect[2] * zoom / discrete && y > rect[1] * zoom / discrete && y < rect[1] * zoom / discrete + rect[3] * zoom / discrete) {
			return true;
		}
		return false;
	}

	/**
	 * With useOriginalSize 1, the region is the full image width and height from srcX,srcY and
	 * trans passes through identityMap; with 0 it uses srcWidth,srcHeight and trans goes through
	 * flipMap. Anchor 20 is TOP|LEFT. Failures are caught and logged with the sizes and transform.
	 */
	public static void drawImageRegion(Graphics g, int x, int y, Image img, int srcX, int srcY, int srcWidth, int srcHeight,
			int trans, int useOriginalSize) {

		try {
			g.drawRegion(img, srcX, srcY, useOriginalSize == 1 ? img.getWidth() : srcWidth, useOriginalSize == 1 ? img.getHeight() : srcHeight,
					useOriginalSize == 0 ? flipMap[trans] : identityMap[trans], x, y, 20);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(img.getWidth() + "," + img.getHeight() + "; " + srcX + "," + srcY + "; " + srcWidth + "," + srcHeight);
			System.out.println("manipulation = " + trans + "   ," + (useOriginalSize == 0 ? flipMap[trans] : identityMap[trans]));
		}
	}
	/**
	 * Indexed by trans in drawImageRegion to pick the drawRegion transform when useOriginalSize is
	 * 0, so trans must be 0 to 7.
	 */
	public final static int[] flipMap = {
		0,
		5,
		3,
		6,
		2,
		4,
		1,
		7};
	public final static int[] identityMap = {0, 1, 2, 3, 4, 5, 6, 7};


	public static void fillInts(int[] arr, int val) {
		for (int i = 0; i < arr.length; i++) {
			arr[i] = val;
		}
	}

	public static void fillBytes(byte[] arr, int val) {
		for (int i = 0; i < arr.length; i++) {
			arr[i] = (byte) val;
		}
	}

	public static void fillInts2D(int[][] arr, int val) {
		for (int i = 0; i < arr.length; i++) {
			for (int j = 0; j < arr[i].length; j++) {
				arr[i][j] = val;
			}
		}
	}

	public static void fillInts3D(int[][][] arr, int val) {
		for (int i = 0; i < arr.length; i++) {
			for (int j = 0; j < arr[i].length; j++) {
				for (int k = 0; k < arr[i][j].length; k++) {
					arr[i][j][k] = val;
				}
			}
		}
	}

	public static void releaseImages(Image[] images) {
		if (images != null) {
			for (int j = 0; j < images.length; j++) {
				images[j] = null;
			}
		}
	}

	public static void releaseImageGrid(Image[][] images) {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				for (int j = 0; j < images[i].length; j++) {
					images[i][j] = null;
				}
			}
		}
	}

	/**
	 * For example, on a row of 5 with keepCount 2, only indices 0 to 2 are cleared.
	 */
	public static void releaseImageRows(Image[][] images, int keepCount) {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				// Leaves the last keepCount entries of each row untouched.
				for (int j = 0; j < images[i].length - keepCount; j++) {
					images[i][j] = null;
				}
			}
		}
	}

	public static void releaseItems(Item[] items) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					items[i] = null;
				}
			}
		}
	}

	/**
	 * Appends ".png" to path; on failure it logs and returns null, so callers get null for a
	 * missing image.
	 */
	public static Image loadImage(String path) {
		Image img = null;
		try {
			img = Image.createImage(path + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Read Image Errors : " + path + ".png");
		} finally {
		}
		return img;
	}

	public static Image loadIndexedImage(String path, int index) {
		Image img = null;
		try {
			img = Image.createImage(path + index + ".png");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Read Image Errors : " + path + index + ".png");
		} finally {
		}
		return img;
	}

	/**
	 * Loads path+i for each i from start up to end-1 into dest[i]; path "/img/a" and i 3 read
	 * "/img/a3.png".
	 */
	public static void loadImageRange(int start, int end, Image[] dest, String path) {
		for (int i = start; i < end; i++) {
			dest[i] = loadImage(path + i);
		}
	}

	/**
	 * Only empty slots are loaded and then have their width and height recorded in sizes[i], so
	 * already loaded entries keep their earlier sizes.
	 */
	public static void loadSizedImageRange(int from, int till, Image[] dest, short[][] sizes, String path) {
		for (int i = from; i < till; i++) {
			if (dest[i] == null) {
				dest[i] = loadImage(path + i);
				sizes[i][0] = (short) dest[i].getWidth();
				sizes[i][1] = (short) dest[i].getHeight();
			}
		}
	}







	/**
	 * Skips offset bytes and then reads up to buf.length bytes. Errors are swallowed, which can
	 * leave buf unchanged or only partly filled.
	 */
	public static void readResource(byte[] buf, String path, int offset) {
		InputStream is;
		DataInputStream dataStream;
		// The leading slash resolves path from the root of the jar.
		try {
			is = GraphicsUtil.class.getResourceAsStream("/" + path);
			dataStream = new DataInputStream(is);
			dataStream.skip(offset);
			dataStream.read(buf, 0, buf.length);
			dataStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * position[0] is a shared cursor, advanced past everything read. The layout is a 2-byte count,
	 * then for each entry a 2-byte length followed by that many bytes. The arr argument is
	 * replaced, not filled.
	 */
	public static byte[][] readByteArrays(byte[] data, byte[][] arr, int[] position) {
		arr = new byte[readShortAt(data, position)][];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = new byte[readShortAt(data, position)];
			for (int j = 0; j < arr[i].length; j++) {
				arr[i][j] = data[position[0]];
				position[0]++;
			}
		}
		return arr;
	}

	/**
	 * Uses the same layout as one entry of readByteArrays: a 2-byte length, then that many bytes,
	 * with position[0] advanced past them.
	 */
	public static byte[] readByteArray(byte[] data, byte[] bytes, int[] position) {
		bytes = new byte[readShortAt(data, position)];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = data[position[0]];
			position[0]++;
		}
		return bytes;
	}

	/**
	 * Reads two bytes big-endian and advances position[0] by 2; bytes 0x01,0x02 give 258, and
	 * values from 0x8000 up come back negative.
	 */
	public static short readShortAt(byte[] data, int[] position) {
		return (short) (
				((data[position[0]++] & 0xFF) << 8)
				| ((data[position[0]++] & 0xFF)));
	}

	/**
	 * The stream holds a short row count, then for each row a short length and that many shorts.
	 * On any error the stack trace is printed and whatever was built so far is returned, which is
	 * null if the count could not be read.
	 */
	public static short[][] readShortArray2D(String path) {
		short[][] arr = null;
		try {
			DataInputStream stream = new DataInputStream(GraphicsUtil.class.getResourceAsStream(path));
			arr = new short[stream.readShort()][];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = new short[stream.readShort()];
				for (int j = 0; j < arr[i].length; j++) {
					arr[i][j] = stream.readShort();
				}
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Same as readShortArray2D with one more level: each row holds a count of sub-arrays, each
	 * prefixed by its own length.
	 */
	public static short[][][] readShortArray3D(String path) {
		short[][][] arr = null;
		try {
			DataInputStream stream = new DataInputStream(GraphicsUtil.class.getResourceAsStream(path));
			arr = new short[stream.readShort()][][];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = new short[stream.readShort()][];
				for (int j = 0; j < arr[i].length; j++) {
					arr[i][j] = new short[stream.readShort()];
					for (int k = 0; k < arr[i][j].length; k++) {
						arr[i][j][k] = stream.readShort();
					}
				}
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Draws four one-pixel offset copies in outlineColor, then textColor on top. The text is anchored at
	 * its horizontal centre and bottom.
	 */
	public static void drawOutlinedString(Graphics g, String str, int x, int y, int outlineColor, int textColor) {
		int offsets[][] = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
		g.setColor(outlineColor);
		for (int i = 0; i < 4; i++) {
			g.drawString(str, x + offsets[i][0], y + offsets[i][1], Graphics.HCENTER | Graphics.BOTTOM);
		}
		g.setColor(textColor);
		g.drawString(str, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Java's % keeps the sign of nextInt, so results run from -(num-1) to num-1, and num 0 throws
	 * ArithmeticException.
	 */
	public static int randomInt(int num) {
		return (new Random()).nextInt() % num;
	}

	/**
	 * Seeding from the clock plus seed means two calls in the same millisecond with the same seed
	 * return the same value; the result can be negative, as in randomInt.
	 */
	public static int randomIntSeeded(int num, long seed) {
		Random r = new Random();
		r.setSeed(System.currentTimeMillis() + seed);
		return r.nextInt() % num;
	}
		/**
		 * Masking off the sign bit makes the value non-negative, so the result is 0 to num-1.
		 */
		public static int randomPositiveInt(int num) {
		return ((new Random()).nextInt() & 0x7FFFFFFF) % num;
	}

	/**
	 * Seeded from the clock like randomIntSeeded, but masked so the result is 0 to num-1.
	 */
	public static int randomIndexed(int num, long seed) {
		Random r = new Random();
		r.setSeed(System.currentTimeMillis() + seed);
		return (r.nextInt() & 0x7FFFFFFF) % num;
	}

	/**
	 * Returns the floor of the Euclidean distance using a bit-by-bit integer square root; b steps
	 * through even powers of two from 2^30 down, so the squared distance must fit in an int. (0,0)
	 * to (3,4) gives 25 and returns 5.
	 */
	public static int distance(int x1, int y1, int x2, int y2) {
		int squaredDistance, remainder, root;
		squaredDistance = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
		remainder = squaredDistance;
		root = 0;
		//最高2位的位移值，如int为30，short为14
		for (int b = 1 << 30; b > 0; b >>= 2) {
			if (remainder >= root + b) {
				remainder -= root + b;
				root +=b << 1;
			}
			root >>= 1;
		}
		return root;
	}

	/**
	 * Big-endian, high byte first: 0x1234 becomes {0x12, 0x34}.
	 */
	public synchronized static byte[] shortToBytes(short value) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) (value >> 8);
		bytes[1] = (byte) value;
		return bytes;
	}

	public synchronized static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (value >> 24);
		bytes[1] = (byte) (value >> 16);
		bytes[2] = (byte) (value >> 8);
		bytes[3] = (byte) value;
		return bytes;
	}

	/**
	 * Reads two big-endian bytes at off as an unsigned value from 0 to 65535, the inverse of
	 * shortToBytes.
	 */
	public synchronized static int bytesToUShort(byte[] bytes, int off) {
		int b1 = bytes[off + 1] & 0xFF;
		int b0 = bytes[off] & 0xFF;
		return (b0 << 8) + b1;
	}

	/**
	 * Big-endian inverse of intToBytes; the top byte's shift carries the sign, so four 0xFF bytes
	 * give -1.
	 */
	public synchronized static int bytesToInt(byte[] bytes, int off) {
		int b3 = bytes[off + 3] & 0xFF;
		int b2 = bytes[off + 2] & 0xFF;
		int b1 = bytes[off + 1] & 0xFF;
		int b0 = bytes[off + 0] & 0xFF;
		return (b0 << 24) + (b1 << 16) + (b2 << 8) + b3;
	}

	/**
	 * Reads eight big-endian bytes; the lowest three terms use int shifts, which stay below 2^24
	 * and so cannot overflow.
	 */
	public synchronized static long bytesToLong(byte[] bytes, int off) {
		int b7 = bytes[off + 7] & 0xFF;
		int b6 = bytes[off + 6] & 0xFF;
		int b5 = bytes[off + 5] & 0xFF;
		int b4 = bytes[off + 4] & 0xFF;
		int b3 = bytes[off + 3] & 0xFF;
		int b2 = bytes[off + 2] & 0xFF;
		int b1 = bytes[off + 1] & 0xFF;
		int b0 = bytes[off + 0] & 0xFF;
		return ((long) b0 << 56) + ((long) b1 << 48) + ((long) b2 << 40) + ((long) b3 << 32) + ((long) b4 << 24) + (b5 << 16) + (b6 << 8) + b7;
	}

	/**
	 * The one store used by all database methods; each load or save closes it, so it must be
	 * opened again before the next getRecord or setRecord.
	 */
	public static RecordStore recordStore;

	/**
	 * Opens an existing store only; returns false if it is missing or cannot be opened, leaving
	 * recordStore at its previous value.
	 */
	public static boolean openDatabase(String name) {
		try {
			recordStore = RecordStore.openRecordStore(name, false);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads record 1 from the store opened by openDatabase, then closes it; on failure the data
	 * argument is returned unchanged.
	 */
	public static byte[] loadRecord(byte[] data) {
		try {
			data = recordStore.getRecord(1);
		} catch (Exception e) {
			System.out.println("Read Database Error");
		}
		closeDatabase();
		return data;
	}

	/**
	 * With create true, the store is opened, created if absent, and data is appended as a new
	 * record, which is record 1 in a new store; with false, record 1 of the already open store is
	 * overwritten. The store is closed either way.
	 */
	public static void saveRecord(String name, byte[] data, boolean create) {
		try {
			if (create) {
				recordStore = RecordStore.openRecordStore(name, true);
				recordStore.addRecord(data, 0, data.length);
			} else {
				recordStore.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			System.out.println("Save Database Error");
		}
		closeDatabase();
	}

	public static void closeDatabase() {
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Close Database Error");
		}
	}

	public static int currentMusic;
	public static Player player;

	/**
	 * Track 15 is loaded as AMR and every other track as MIDI from /music/<track>; the player is
	 * realized and stored in the static field, and if creation throws, the previous player is
	 * returned.
	 */
	public final Player createMusicPlayer(int track) {
		String musicPath = "/music/";
		try {
			player = Manager.createPlayer(
					getClass().getResourceAsStream(musicPath + track + (track == 15 ? ".amr" : ".mid")),
					track == 15 ? "audio/amr" : "audio/midi");
			player.realize();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Read Music Error,音乐文件路径 : " + musicPath + ".mid");
		}
		return player;
	}

	/**
	 * The current player is closed first. With volume set to 0, nothing new plays; otherwise volume
	 * sets the player's level.
	 */
	public final void playMusic(int track, int loops, int volume) {
		closePlayer(player);
		try {
			if (volume != 0) {
				player = createMusicPlayer(track);
				setPlayerVolume(player, volume);
				player.setLoopCount(loops);
				player.start();
				// currentMusic changes only after start succeeds.
				currentMusic = track;
			} else {
				rewindPlayer(player);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The player is rewound first so playback restarts from the beginning; volume only decides
	 * whether it starts, and its level is not changed here.
	 */
	public static void playLooped(Player player, int loops, int volume) {
		rewindPlayer(player);
		if (player != null) {
			try {
				if (volume != 0) {
					player.setLoopCount(loops);
					player.start();
				} else {
					rewindPlayer(player);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stopping, realizing and seeking to 0 leaves the player ready to start again from the
	 * beginning; closed players are skipped.
	 */
	public static void rewindPlayer(Player player) {
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.stop();
				player.realize();
				player.setMediaTime(0);		// rewind
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void closePlayer(Player player) {
		if (player != null) {
			try {
				rewindPlayer(player);
				player.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * realize errors are ignored before the VolumeControl lookup; the level is vol*20, so vol 1 to
	 * 5 becomes 20 to 100 on VolumeControl's 0 to 100 scale.
	 */
	public static void setPlayerVolume(Player player, int vol) {
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.realize();
			} catch (MediaException mediaException) {
			}

			VolumeControl volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(vol * 20);
		}
	}

	/**
	 * When frameCount[0] is 0, wrapping is recomputed and the scroll position is reset; resetting frameCount
	 * forces a reflow. Text that fits is drawn still, otherwise it scrolls.
	 */
	public static void drawScrollableText(String[] lines, int start, int end, int x, int y, int width, int height, int[] scroll, int speed,
			int align, Graphics g, int[] colors, int[] frameCount) {
		if (frameCount[0] == 0) {
			lineCount = 0;
			lineBreaks = new int[end - start][];
			for (int i = 0; i < lineBreaks.length; i++) {
				lineBreaks[i] = wrapLineLengths(lines, i + start, width);
				lineCount += lineBreaks[i].length;
			}
			// lineOffsets[i] is the first wrapped row of source line start+i; piece counts 2,1,3
			// give offsets 0,2,3,6.
			lineOffsets = new int[lineBreaks.length + 1];
			lineOffsets[0] = 0;
			for (int i = 1; i < lineOffsets.length; i++) {
				lineOffsets[i] = lineOffsets[i - 1] + lineBreaks[i - 1].length;
			}
			// The negative start places the first row about one font height below the bottom edge,
			// so scrolling text enters from below.
			scroll[0] = -fontHeight + 5;
		}
		frameCount[0]++;
		// The fit test counts rows of charWidth height, so height 100 with charWidth 12 allows 8
		// rows; longer text scrolls, measured from the bottom edge y+height.
		if (lineCount <= height / charWidth) {
			drawTextLines(lines, start, end, x, y, colors, align, g, y, y + height, lineBreaks, lineOffsets);
		} else {
			drawScrollStep(lines, start, end, lineCount, x, y + height, width, height, colors, align, g, scroll, speed, lineBreaks, lineOffsets);
		}
	}

	/**
	 * Wrapped piece j of source line i goes at row lineOffsets[i-start]+j, and charOffset sums the
	 * earlier piece lengths to find where its substring begins; colors, when given, is indexed by
	 * source line.
	 */
	public static void drawTextLines(String[] lines, int start, int end, int x, int y, int[] colors, int align, Graphics g, int minY, int maxY, int[][] lineBreaks, int[] lineOffsets) {
		for (int i = start; i < end; i++) {
			int charOffset = 0;
			if (colors != null) {
				g.setColor(colors[i]);
			}
			for (int j = 0; j < lineBreaks[i - start].length; j++) {
				// Lines are spaced fontHeight+2 apart. A line is drawn only if it lies within a
				// margin of the minY..maxY band.
				if (y + (j + lineOffsets[i - start]) * (fontHeight + 2) - fontHeight - 2 <= maxY && y + (j + lineOffsets[i - start]) * (fontHeight + 2) + fontHeight * 2 + 2 >= minY) {
					g.drawSubstring(lines[i], charOffset, lineBreaks[i - start][j], x, y + (j + lineOffsets[i - start]) * (fontHeight + 2), align);
				}
				charOffset += lineBreaks[i - start][j];
			}
		}
	}

	/**
	 * Layout shared by every call to drawScrollableText and rebuilt only when its frame counter is
	 * 0, so text blocks drawn in turn each need a reset counter before drawing.
	 */
	public static int[][] lineBreaks;
	public static int lineCount = 0;
	public static int[] lineOffsets;

	/**
	 * Splits one line into piece lengths that fit maxWidth: when the text from startIndex to j
	 * gets too wide, the piece ends one character earlier and the next piece starts there. The
	 * buffer holds 100 pieces, and the count is the first zero entry, so an empty line yields no
	 * pieces.
	 */
	public static int[] wrapLineLengths(String[] lines, int lineIndex, int maxWidth) {
		int[] lineLengths = new int[100];
		int subWidth = 0;
		int startIndex = 0;
		int pieceIndex = 0;
		if (font.stringWidth(lines[lineIndex]) > maxWidth) {
			for (int j = 0; j < lines[lineIndex].length(); j++) {
				subWidth = font.stringWidth(lines[lineIndex].substring(startIndex, j));
				if (subWidth > maxWidth) {
					lineLengths[pieceIndex] = lines[lineIndex].substring(startIndex, j - 1).length();

					startIndex += lineLengths[pieceIndex];
					pieceIndex++;
				}
			}
			lineLengths[pieceIndex] = lines[lineIndex].substring(startIndex, lines[lineIndex].length()).length();
		} else {					// no need to wrap
			lineLengths[0] = lines[lineIndex].length();
		}
		int pieceCount = 0;
		for (int j = 0; j < lineLengths.length; j++) {
			if (lineLengths[j] == 0) {
				pieceCount = j;
				break;
			}
		}
		int[] finalLineLengths = new int[pieceCount];
		for (int j = 0; j < finalLineLengths.length; j++) {
			finalLineLengths[j] = lineLengths[j];
		}
		return finalLineLengths;
	}

	/**
	 * Scrolling wraps back to -fontHeight after totalLines*(fontHeight+2)+height. The clip assumes a
	 * 240x320 screen centred at x 120 and is reset to the full screen afterwards.
	 */
	private static void drawScrollStep(String[] lines, int start, int end, int totalLines, int x, int y, int width, int height, int[] colors, int align, Graphics g, int[] scroll, int speed, int[][] lineBreaks, int[] lineOffsets) {
		// scroll grows by speed each frame, and since text is drawn at y - scroll, it moves
		// upward.
		scroll[0] += speed;
		if (scroll[0] >= totalLines * (fontHeight + 2) + height) {
			scroll[0] = -fontHeight;
		}
		g.setClip(120 - (width >> 1), y - height, width, height);
		drawTextLines(lines, start, end, x, y - scroll[0], colors, align, g, y - height, y, lineBreaks, lineOffsets);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Sorts ascending in place; computeIntersection uses it on four edge values.
	 */
	public static void bubbleSort(int[] data) {
		int temp = 0;
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length - i - 1; j++) {
				if (data[j] > data[j + 1]) {
					temp = data[j];
					data[j] = data[j + 1];
					data[j + 1] = temp;
				}
			}
		}
	}

}
