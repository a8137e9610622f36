/*
 * Holds one animated skill effect: it loads the effect's binary description from
 * ImageCache.dataCache (requesting it through ActionQueue when absent), parses it into frames,
 * node groups and a playback index list, and draws the nodes of a group from the skill's cached
 * image. The constructors call loadCached, and every paint call goes through isReady, which
 * retries the load until parseData sets loaded. Callers step playback with advance and then draw
 * with paintBottom and paintTop; the At variants draw a chosen group instead. The static
 * connectServer loop fetches a notice and server list over a socket and fills MainMidlet's server
 * arrays.
 */
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public final class SkillEffect {
   /**
    * EffectGroup entries built by parseData, one per group in the data; advance and the paint
    * methods select one by index, and parseData empties it before refilling.
    */
   public Vector groups = new Vector();
   private Vector section4Values;
   /**
    * Key for both caches: ImageCache.getImage takes it directly, and dataCache looks it up by its
    * decimal string.
    */
   public short skillId;
   /**
    * Set by parseData once the frames, groups, index list and the three layer blocks have been
    * read; until then isReady keeps calling loadCached.
    */
   public boolean loaded;
   public boolean infinite;
   private Vector section5Values;
   private Vector section2Values;
   /**
    * Pause length in milliseconds used by setPaused; zero or negative disables pausing entirely.
    */
   public int duration;
   private Vector section6Values;
   private Vector section3Values;
   /**
    * Frame table indexed by EffectNode.frameIndex; an index outside it throws inside the paint
    * methods, where the exception is caught.
    */
   private FrameSprite[] frames;
   public byte cellCount;
   private Vector section7Values;
   public byte columns;
   private Vector section8Values;
   /**
    * The sectionNData arrays are filled only when useRawData is set, from the matching
    * sectionNValues lists that parseData collects between -1 separators in the index list.
    */
   public byte[] section3Data;
   public byte[] section4Data;
   public byte[] section5Data;
   public byte[] section6Data;
   public byte[] section2Data;
   public byte[] section7Data;
   public byte[] section8Data;
   /**
    * Position in indexes; advance increments it by one and resets it to 0 once it reaches
    * indexes.length.
    */
   private short cursor;
   /**
    * When true, parseData also splits the index list into the numbered sections and fills
    * cellCount, columns, slot and the sectionNData arrays.
    */
   private boolean useRawData;
   /**
    * Set to true by advance when a pass through indexes finishes (modes 0 and 1) or the deadline
    * has passed (mode 2); nothing in this class resets it.
    */
   public boolean looped;
   public byte slot;
   private byte currentGroup;
   /**
    * Four slots; parseData fills slots 0, 1 and 3 from the length-prefixed blocks after the index
    * list, and slot 2 stays null.
    */
   private byte[][] rawLayers;
   /**
    * Playback mode for advance: 0 by default, 1 for a zero timeout, 2 for a positive timeout, 3
    * for a timeout of -1.
    */
   private byte mode;
   public long startTime;
   /**
    * Small integer table filled by initConstants in the static initializer; every constructor and
    * method reads it, so it must exist before any instance is made.
    */
   private static int[] constantTable;
   /**
    * Playback order as group indexes, read by parseData; in raw-data mode the same array also
    * carries the section values and their -1 separators.
    */
   public byte[] indexes;
   private long pauseEnd;
   /**
    * Four per-layer bytes: parseData first sets them to layer length minus 7, then overwrites them
    * with three bytes from the data when those are present.
    */
   private byte[] offsets;
   /**
    * In mode 2 an absolute time in milliseconds; the constructor adds the current time to the
    * relative value it was given.
    */
   public long deadline;
   private boolean paused;
   /**
    * True after the server's first reply line was "1"; once set, connectServer stops sending the
    * handshake on later attempts.
    */
   public static boolean serverReady;
   /**
    * Keeps connectServer looping; set to false only after the server list has been applied
    * successfully.
    */
   public static boolean retryEnabled;
   /**
    * Set once the handshake line has been written; until then each attempt first shows the
    * connecting screen.
    */
   public static boolean helloSent;
   /**
    * Names from the server's comma-separated name line, trimmed, appended on each successful read.
    */
   public static Vector serverNames;

   /**
    * Steps the cursor through indexes and sets currentGroup to the group to draw. Modes 0 and 1
    * wrap and set looped. Mode 2 wraps but sets looped only once the deadline has passed. Mode 3
    * wraps and pauses. While paused, only the check for the end of the pause runs.
    */
   public final void advance() {
      // With no groups, nothing has been parsed yet, so the cursor is left alone and currentGroup
      // keeps its value.
      if(isPositive(this.groups.size())) {
         try {
            if(isZero(this.paused?1:0)) {
               switch(this.mode) {
               case 0:
                  // Example: with indexes of length 4 and cursor 3, the cursor becomes 4, which is
                  // not below 4, so looped is set and the cursor returns to 0 before indexes[0] is
                  // read.
                  this.cursor += constantTable[9];
                  if(!isLess(this.cursor, this.indexes.length)) {
                     this.looped = constantTable[9] != 0;
                     this.cursor = (byte)constantTable[1];
                  }

                  this.currentGroup = this.indexes[this.cursor];
                  return;
               case 1:
                  this.cursor += constantTable[9];
                  if(!isLess(this.cursor, this.indexes.length)) {
                     this.cursor = (byte)constantTable[1];
                     this.looped = constantTable[9] != 0;
                  }

                  this.currentGroup = this.indexes[this.cursor];
                  return;
               case 2:
                  this.cursor += constantTable[9];
                  // The deadline is checked on every step, not only at the wrap, so looped turns
                  // true on the first step after the deadline even in mid-sequence.
                  if(isNegative(compareTime(this.deadline - System.currentTimeMillis(), 0L))) {
                     this.looped = constantTable[9] != 0;
                  }

                  if(!isLess(this.cursor, this.indexes.length)) {
                     this.cursor = (byte)constantTable[1];
                  }

                  this.currentGroup = this.indexes[this.cursor];
                  return;
               case 3:
                  this.cursor += constantTable[9];
                  if(!isLess(this.cursor, this.indexes.length)) {
                     this.cursor = (byte)constantTable[1];
                     // Requests a pause at each wrap; setPaused ignores it when duration is not
                     // positive, so the sequence then just repeats.
                     this.setPaused(constantTable[9] != 0);
                  }

                  this.currentGroup = this.indexes[this.cursor];
                  return;
               default:
                  return;
               }
            }

            // Resumes once pauseEnd has passed. For example, if paused at time t with duration
            // 500, the first call after t+500 unpauses, and the cursor moves on the call after
            // that.
            if(isNegative(compareTime(this.pauseEnd - System.currentTimeMillis(), 0L))) {
               this.setPaused(constantTable[1] != 0);
               return;
            }
         } catch (Exception e) {
            return;
         }

         "".length();
         if(-" ".length() >= 0) {
            return;
         }
      }
   }

   /**
    * Draws the bottomNodes of the current group. Nothing is drawn while not loaded, while paused, or
    * when currentGroup is past the last group.
    */
   public final void paintBottom(ScaledGraphics graphics, int x, int y) {
      notReady: {
         try {
            // Not ready means loadCached was tried again inside isReady; the method then exits
            // silently through the label.
            if(isZero(this.isReady()?1:0)) {
               break notReady;
            }

            if(isNonZero(this.paused?1:0)) {
               return;
            }

            // Guards against a group index past the end, for example when indexes points to more
            // groups than the data defined.
            if(!isLess(this.currentGroup, this.groups.size())) {
               "".length();
               if("   ".length() < ("  ".length() ^ " ".length())) {
                  return;
               }

               return;
            }

            EffectGroup group = (EffectGroup)this.groups.elementAt(this.currentGroup);
            Vector nodes = group.bottomNodes;

            for(int i = constantTable[1]; isLess(i, nodes.size()); ++i) {
               EffectNode node = (EffectNode)nodes.elementAt(i);
               FrameSprite frame = this.frames[node.frameIndex];
               // The image is looked up per node; while it is not cached yet, the node is skipped,
               // so the effect becomes visible once the image arrives.
               CachedImage cached = ImageCache.getImage(this.skillId);
               if(isNotNull(cached) && isNotNull(cached.image)) {
                  int offsetX = node.offsetX;
                  int width = frame.width;
                  int height = frame.height;
                  int srcX = frame.srcX;
                  int srcY = frame.srcY;
                  // Clamps the source rectangle to the image. Example: image 100 wide, srcX 90,
                  // width 20: srcX stays 90, and since 110 exceeds 100, width becomes 10.
                  if(isGreater(srcX, cached.image.getWidth())) {
                     srcX = constantTable[1];
                  }

                  if(isGreater(srcY, cached.image.getHeight())) {
                     srcY = constantTable[1];
                  }

                  if(isGreater(srcX + width, cached.image.getWidth())) {
                     width = cached.image.getWidth() - srcX;
                  }

                  if(isGreater(srcY + height, cached.image.getHeight())) {
                     height = cached.image.getHeight() - srcY;
                  }

                  int transform;
                  // A node flip of 1 selects transform 2; any other flip value draws with
                  // transform 0.
                  if(isEqual(node.flip, constantTable[9])) {
                     transform = constantTable[2];
                     "".length();
                     if(-"  ".length() > 0) {
                        return;
                     }
                  } else {
                     transform = constantTable[1];
                  }

                  // The node offsets are relative to the caller's x and y, so the whole effect
                  // moves with the anchor point.
                  graphics.drawScaledRegion(cached.image, srcX, srcY, width, height, transform, x + offsetX, y + node.offsetY, constantTable[1]);
               }

               "".length();
               if("  ".length() == (0xE6 ^ 0xE2)) {
                  return;
               }
            }

            return;
         } catch (Exception e) {
            // Any failure while drawing is logged with the skillId, and the frame is simply not
            // finished.
            e.printStackTrace();
            System.err.println(String.valueOf((new StringBuilder()).append("Err DataSkillEff  paintBottomEff:").append(this.skillId)));
         }

         "".length();
         if(-" ".length() >= "   ".length()) {
            return;
         }
      }

   }

   /**
    * Converts collected decimal strings back into bytes; the strings come from String.valueOf on
    * byte values, so each parses back to the same number, and an empty list gives an empty array.
    */
   private static byte[] toByteArray(Vector values) {
      byte[] bytes = new byte[values.size()];

      for(int i = constantTable[1]; isLess(i, bytes.length); ++i) {
         bytes[i] = Byte.parseByte((String)values.elementAt(i));
         "".length();
         if(" ".length() == -" ".length()) {
            return null;
         }
      }

      return bytes;
   }

   /**
    * Loads the effect and picks the playback mode from deadline: -1 gives mode 3, 0 gives mode 1,
    * and any other value becomes an absolute deadline with mode 2.
    */
   public SkillEffect(short skillId, long deadline, int duration, boolean infinite) {
      new Vector();
      "".length();
      // Shared field setup repeated in each constructor: four raw-layer slots, four offsets, mode
      // 0, not infinite and empty section lists.
      this.rawLayers = new byte[constantTable[0]][];
      new Vector();
      "".length();
      this.skillId = (short)constantTable[1];
      this.mode = (byte)constantTable[1];
      this.offsets = new byte[constantTable[0]];
      this.infinite = constantTable[1] != 0;
      this.section2Values = new Vector();
      this.section3Values = new Vector();
      this.section4Values = new Vector();
      this.section5Values = new Vector();
      this.section6Values = new Vector();
      this.section7Values = new Vector();
      this.section8Values = new Vector();
      new Vector();
      "".length();
      this.skillId = skillId;
      this.deadline = deadline;
      this.duration = duration;
      this.infinite = infinite;
      // Loading happens before the mode is set, so even a failed or pending load leaves a valid
      // mode; the effect fills in later through isReady.
      this.loadCached(null);
      if(isZero(compareTime(deadline, -1L))) {
         this.mode = (byte)constantTable[4];
         "".length();
         if(" ".length() <= -" ".length()) {
            throw null;
         }
      } else if(isZero(compareTime(deadline, 0L))) {
         this.mode = (byte)constantTable[9];
         "".length();
         if((0x8F ^ 0x8B) == "  ".length()) {
            throw null;
         }
      } else {
         // Example: a deadline of 2000 at current time T becomes T + 2000, which advance compares
         // against the clock in mode 2.
         this.deadline += System.currentTimeMillis();
         this.mode = (byte)constantTable[2];
      }

   }

   /**
    * Leaves skillId at 0 and loads nothing; the first paint call goes through isReady, which then
    * looks up and requests data under the key "0".
    */
   public SkillEffect() {
      new Vector();
      "".length();
      this.rawLayers = new byte[constantTable[0]][];
      new Vector();
      "".length();
      this.skillId = (short)constantTable[1];
      this.mode = (byte)constantTable[1];
      this.offsets = new byte[constantTable[0]];
      this.infinite = constantTable[1] != 0;
      this.section2Values = new Vector();
      this.section3Values = new Vector();
      this.section4Values = new Vector();
      this.section5Values = new Vector();
      this.section6Values = new Vector();
      this.section7Values = new Vector();
      this.section8Values = new Vector();
      new Vector();
      "".length();
   }

   /**
    * Loads like the timed constructor but keeps mode 0 and enables the section parsing of the
    * index list when useRawData is true.
    */
   public SkillEffect(short skillId, boolean useRawData) {
      new Vector();
      "".length();
      this.rawLayers = new byte[constantTable[0]][];
      new Vector();
      "".length();
      this.skillId = (short)constantTable[1];
      this.mode = (byte)constantTable[1];
      this.offsets = new byte[constantTable[0]];
      this.infinite = constantTable[1] != 0;
      this.section2Values = new Vector();
      this.section3Values = new Vector();
      this.section4Values = new Vector();
      this.section5Values = new Vector();
      this.section6Values = new Vector();
      this.section7Values = new Vector();
      this.section8Values = new Vector();
      new Vector();
      "".length();
      this.skillId = skillId;
      this.useRawData = useRawData;
      this.loadCached(null);
   }

   /**
    * Parses cached bytes when the data cache already holds them; the data argument is replaced by
    * the cached bytes whenever an entry with data exists.
    */
   private void loadCached(byte[] data) {
      noData: {
         try {
            // Entries are keyed by the skillId's decimal string, the same key under which the
            // placeholder below is stored.
            CachedBytes cached = (CachedBytes)ImageCache.dataCache.lookup(String.valueOf(this.skillId));
            if(isNotNull(cached) && isNotNull(cached.data)) {
               data = cached.data;
            }

            // No entry yet: reserve one and ask for the data
            if(isNull(cached)) {
               // The empty CachedBytes stays in the cache as a marker, so later calls find a
               // non-null entry and do not request the same skill again while waiting.
               ImageCache.dataCache.store(String.valueOf(this.skillId), new CachedBytes());
               ActionQueue.getInstance().requestSkillEffect(this.skillId);
            }

            // A placeholder without data, or an empty array, leaves the effect unloaded;
            // exceptions from parsing are swallowed here as well.
            if(isNotNull(data) && isPositive(data.length)) {
               this.parseData(data);
               return;
            }
            break noData;
         } catch (Exception e) {
            "".length();
         }

         if("   ".length() <= " ".length()) {
            return;
         }
      }

   }

   /**
    * Reads the effect in a fixed order: frame count and frames, group count and groups with their
    * nodes, the index list, one skipped byte, three length-prefixed layer blocks, then three
    * offset bytes. Any exception closes the stream and stops parsing, keeping whatever was already
    * assigned.
    */
   private void parseData(byte[] data) {
      if(isNotNull(data)) {
         DataInputStream stream = null;

         try {
            // Clears earlier results first so that a repeated parse replaces the groups instead of
            // adding to them.
            this.groups.removeAllElements();
            this.frames = null;
            stream = new DataInputStream(new ByteArrayInputStream(data));
            // The count is a signed byte, so values above 127 come out negative and the array
            // allocation throws, which ends parsing.
            short frameCount = stream.readByte();
            this.frames = new FrameSprite[frameCount];

            for(int i = constantTable[1]; isLess(i, frameCount); ++i) {
               // Each frame takes five unsigned bytes, which are read in argument order and passed
               // to the FrameSprite constructor as is.
               this.frames[i] = new FrameSprite(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            short groupCount = stream.readShort();

            for(int g = constantTable[1]; isLess(g, groupCount); ++g) {
               // Each node is x and y (shorts), then frame index, flip and layer (bytes). Layer 0
               // goes to bottomNodes; any other layer goes to topNodes.
               byte nodeCount = stream.readByte();
               Vector bottomNodes = new Vector();
               Vector topNodes = new Vector();

               for(int n = constantTable[1]; isLess(n, nodeCount); ++n) {
                  byte nodeFrame = 0;
                  short nodeX = stream.readShort();
                  short nodeY = stream.readShort();
                  nodeFrame = stream.readByte();
                  EffectNode node = new EffectNode(nodeX, nodeY, nodeFrame);
                  node.flip = stream.readByte();
                  node.layer = stream.readByte();
                  if(isZero(node.layer)) {
                     bottomNodes.addElement(node);
                     "".length();
                     if(null != null) {
                        return;
                     }
                  } else {
                     topNodes.addElement(node);
                  }

                  "".length();
                  if(null != null) {
                     return;
                  }
               }

               this.groups.addElement(new EffectGroup(bottomNodes, topNodes));
               "".length();
               if("   ".length() == "  ".length()) {
                  return;
               }
            }

            // Read unsigned, so the list can hold up to 255 entries.
            short indexCount = (short)stream.readUnsignedByte();
            this.indexes = new byte[indexCount];
            int section = constantTable[1];

            // Entries of -1 separate the sections of the index list
            for(int i = constantTable[1]; isLess(i, indexCount); ++i) {
               // Each entry is stored as a short but kept as a byte, so only its low 8 bits
               // survive: 300 becomes 44 and -1 stays -1.
               this.indexes[i] = (byte)stream.readShort();
               // Example: the list 4, 5, -1, 9, -1, 1, 2, -1, 7 puts 4 and 5 in section 0 and 9 in
               // section 1, neither of which is kept, then 1 and 2 go to section2Values and 7 to
               // section3Values; separators themselves are never collected.
               if(isNonZero(this.useRawData?1:0)) {
                  if(isEqual(section, constantTable[2]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section2Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[4]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section3Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[0]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section4Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[5]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section5Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[6]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section6Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[7]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section7Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(section, constantTable[8]) && notEquals(this.indexes[i], constantTable[3])) {
                     this.section8Values.addElement(String.valueOf(this.indexes[i]));
                  }

                  if(isEqual(this.indexes[i], constantTable[3])) {
                     ++section;
                  }
               }

               "".length();
               if(-"  ".length() > 0) {
                  return;
               }
            }

            if(isNonZero(this.useRawData?1:0)) {
               // Reads fixed positions 0, 2 and 3 of the list, which therefore needs at least four
               // entries; a shorter list throws and ends parsing before loaded is set.
               this.cellCount = this.indexes[constantTable[1]];
               this.columns = this.indexes[constantTable[2]];
               this.slot = this.indexes[constantTable[4]];
               this.section2Data = toByteArray(this.section2Values);
               this.section3Data = toByteArray(this.section3Values);
               this.section4Data = toByteArray(this.section4Values);
               this.section5Data = toByteArray(this.section5Values);
               this.section6Data = toByteArray(this.section6Values);
               this.section7Data = toByteArray(this.section7Values);
               // When the data has no section 7 or 8, the array defaults to cellCount zero bytes
               // so later readers still find one entry per cell.
               if(!isNotNull(this.section7Data) || isZero(this.section7Data.length)) {
                  this.section7Data = new byte[this.cellCount];
               }

               this.section8Data = toByteArray(this.section8Values);
               if(!isNotNull(this.section8Data) || isZero(this.section8Data.length)) {
                  this.section8Data = new byte[this.cellCount];
               }

               // The string lists are only staging; emptying them means a later parse starts from
               // empty lists rather than appending to old values.
               this.section2Values.removeAllElements();
               this.section3Values.removeAllElements();
               this.section4Values.removeAllElements();
               this.section5Values.removeAllElements();
               this.section6Values.removeAllElements();
               this.section7Values.removeAllElements();
               this.section8Values.removeAllElements();
            }

            // One byte between the index list and the layer blocks is read and discarded to keep
            // the stream aligned.
            stream.readByte();
            "".length();
            // Each block is a signed length byte followed by that many bytes; a negative length
            // throws and ends parsing before loaded is set.
            int firstLength = stream.readByte();
            this.rawLayers[constantTable[1]] = new byte[firstLength];
            int firstIndex = constantTable[1];

            while(isLess(firstIndex, firstLength)) {
               this.rawLayers[constantTable[1]][firstIndex] = stream.readByte();
               ++firstIndex;
               "".length();
               if(-" ".length() >= "   ".length()) {
                  return;
               }
            }

            byte secondLength = stream.readByte();
            this.rawLayers[constantTable[9]] = new byte[secondLength];
            int secondIndex = constantTable[1];

            while(isLess(secondIndex, secondLength)) {
               this.rawLayers[constantTable[9]][secondIndex] = stream.readByte();
               ++secondIndex;
               "".length();
               if("   ".length() < 0) {
                  return;
               }
            }

            int thirdLength = stream.readByte();
            this.rawLayers[constantTable[4]] = new byte[thirdLength];
            int thirdIndex = constantTable[1];

            while(isLess(thirdIndex, thirdLength)) {
               this.rawLayers[constantTable[4]][thirdIndex] = stream.readByte();
               ++thirdIndex;
               "".length();
               if(null != null) {
                  return;
               }
            }

            // Set before the offsets are read, so data that ends right after the third block still
            // counts as loaded, with the computed offsets kept.
            this.loaded = constantTable[9] != 0;

            fallbackOffsets: {
               try {
                  // Computed offsets: each layer's length minus 7, so a 10-byte layer gives 3;
                  // slots 2 and 3 both use the block in rawLayers slot 3.
                  this.offsets[constantTable[1]] = (byte)(this.rawLayers[constantTable[1]].length - constantTable[7]);
                  this.offsets[constantTable[9]] = (byte)(this.rawLayers[constantTable[9]].length - constantTable[7]);
                  this.offsets[constantTable[2]] = (byte)(this.rawLayers[constantTable[4]].length - constantTable[7]);
                  this.offsets[constantTable[4]] = (byte)(this.rawLayers[constantTable[4]].length - constantTable[7]);
               } catch (Exception e) {
                  break fallbackOffsets;
               }

               "".length();
               if(-"   ".length() > 0) {
                  return;
               }
            }

            // When the data carries the three offset bytes they replace the computed ones, and
            // slot 3 copies slot 2; an early end of data throws here and leaves the computed
            // values in place.
            this.offsets[constantTable[1]] = stream.readByte();
            this.offsets[constantTable[9]] = stream.readByte();
            this.offsets[constantTable[2]] = stream.readByte();
            this.offsets[constantTable[4]] = this.offsets[constantTable[2]];
         } catch (Exception e) {
            try {
               stream.close();
            } catch (Exception closeError) {
               return;
            }

            return;
         } catch (Throwable error) {
            try {
               stream.close();
            } catch (Exception closeError) {
               throw error;
            }

            throw error;
         }

         try {
            stream.close();
         } catch (Exception e) {
            return;
         }

         "".length();
         if("   ".length() <= 0) {
            return;
         }
      }
   }

   /**
    * Returns true once loaded; otherwise retries the cache lookup and still returns false for this
    * call, even if that lookup just parsed the data.
    */
   private boolean isReady() {
      if(isNonZero(this.loaded?1:0)) {
         return constantTable[9] != 0;
      } else {
         this.loadCached(null);
         return constantTable[1] != 0;
      }
   }

   /**
    * With a non-positive duration the effect never pauses. Pausing records pauseEnd = now +
    * duration; unpausing leaves pauseEnd unchanged.
    */
   private void setPaused(boolean paused) {
      if(isPositive(this.duration)) {
         this.paused = paused;
         if(isNonZero(this.paused?1:0)) {
            this.pauseEnd = System.currentTimeMillis() + this.duration;
         }
      } else {
         this.paused = constantTable[1] != 0;
      }

   }

   /**
    * Chooses the mode by the same rule as the timed constructor, but leaves deadline untouched, so
    * switching to mode 2 here uses whatever deadline is already stored.
    */
   public final void setTimeoutMode(long timeout) {
      if(isZero(compareTime(timeout, -1L))) {
         this.mode = (byte)constantTable[4];
         "".length();
         if(" ".length() <= 0) {
            return;
         }
      } else if(isZero(compareTime(timeout, 0L))) {
         this.mode = (byte)constantTable[9];
         "".length();
         if(null != null) {
            return;
         }
      } else {
         this.mode = (byte)constantTable[2];
      }

   }

   /**
    * Draws the topNodes of the given group for a caller-chosen direction, regardless of the
    * cursor or pause state.
    */
   public final void paintTopAt(ScaledGraphics graphics, int x, int y, int groupIndex, int direction) {
      // Draws nothing when the effect is not loaded or groupIndex is past the last group; it does
      // not check the pause flag.
      if(isNonZero(this.isReady()?1:0) && isLess(groupIndex, this.groups.size())) {
         EffectGroup group = (EffectGroup)this.groups.elementAt(groupIndex);

         try {
            Vector nodes = group.topNodes;

            for(int i = constantTable[1]; isLess(i, nodes.size()); ++i) {
               EffectNode node = (EffectNode)nodes.elementAt(i);
               FrameSprite frame = this.frames[node.frameIndex];
               CachedImage cached = ImageCache.getImage(this.skillId);
               if(isNotNull(cached) && isNotNull(cached.image)) {
                  int offsetX = node.offsetX;
                  int width = frame.width;
                  int height = frame.height;
                  int srcX = frame.srcX;
                  int srcY = frame.srcY;
                  int imageWidth = cached.image.getWidth();
                  int imageHeight = cached.image.getHeight();
                  if(isGreater(srcX, imageWidth)) {
                     srcX = constantTable[1];
                  }

                  if(isGreater(srcY, imageHeight)) {
                     srcY = constantTable[1];
                  }

                  if(isGreater(srcX + width, imageWidth)) {
                     width = imageWidth - srcX;
                  }

                  if(isGreater(srcY + height, imageHeight)) {
                     height = imageHeight - srcY;
                  }

                  int transform;
                  if(isEqual(node.flip, constantTable[9])) {
                     transform = constantTable[2];
                     "".length();
                     if("  ".length() != "  ".length()) {
                        return;
                     }
                  } else {
                     transform = constantTable[1];
                  }

                  // Directions 2 and 6 mirror the effect horizontally
                  if(!notEquals(direction, constantTable[2]) || isEqual(direction, constantTable[6])) {
                     if(isEqual(transform, constantTable[2])) {
                        transform = constantTable[1];
                        "".length();
                        if(-" ".length() > " ".length()) {
                           return;
                        }
                     } else {
                        transform = constantTable[2];
                     }

                     // Reflects the node around x. Example: offsetX 10 and width 20 give -30, so a
                     // region spanning x+10 to x+30 is drawn from x-30 to x-10.
                     offsetX = -(offsetX + width);
                  }

                  graphics.drawScaledRegion(cached.image, srcX, srcY, width, height, transform, x + offsetX, y + node.offsetY, constantTable[1]);
               }

               "".length();
               if(("a".length() ^ 100) == 0) {
                  return;
               }
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      }
   }

   /**
    * Same as paintTopAt, but draws bottomNodes.
    */
   public final void paintBottomAt(ScaledGraphics graphics, int x, int y, int groupIndex, int direction) {
      if(isNonZero(this.isReady()?1:0) && isLess(groupIndex, this.groups.size())) {
         EffectGroup group = (EffectGroup)this.groups.elementAt(groupIndex);

         try {
            Vector nodes = group.bottomNodes;

            for(int i = constantTable[1]; isLess(i, nodes.size()); ++i) {
               EffectNode node = (EffectNode)nodes.elementAt(i);
               FrameSprite frame = this.frames[node.frameIndex];
               CachedImage cached = ImageCache.getImage(this.skillId);
               if(isNotNull(cached) && isNotNull(cached.image)) {
                  int offsetX = node.offsetX;
                  int width = frame.width;
                  int height = frame.height;
                  int srcX = frame.srcX;
                  int srcY = frame.srcY;
                  int imageWidth = cached.image.getWidth();
                  int imageHeight = cached.image.getHeight();
                  if(isGreater(srcX, imageWidth)) {
                     srcX = constantTable[1];
                  }

                  if(isGreater(srcY, imageHeight)) {
                     srcY = constantTable[1];
                  }

                  if(isGreater(srcX + width, imageWidth)) {
                     width = imageWidth - srcX;
                  }

                  if(isGreater(srcY + height, imageHeight)) {
                     height = imageHeight - srcY;
                  }

                  int transform;
                  if(isEqual(node.flip, constantTable[9])) {
                     transform = constantTable[2];
                     "".length();
                     if("  ".length() > "  ".length()) {
                        return;
                     }
                  } else {
                     transform = constantTable[1];
                  }

                  // Directions 2 and 6 mirror the effect horizontally
                  if(!notEquals(direction, constantTable[2]) || isEqual(direction, constantTable[6])) {
                     if(isEqual(transform, constantTable[2])) {
                        transform = constantTable[1];
                        "".length();
                        if("  ".length() == 0) {
                           return;
                        }
                     } else {
                        transform = constantTable[2];
                     }

                     offsetX = -(offsetX + width);
                  }

                  graphics.drawScaledRegion(cached.image, srcX, srcY, width, height, transform, x + offsetX, y + node.offsetY, constantTable[1]);
               }

               "".length();
               if((52 ^ 49) == 0) {
                  return;
               }
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      }
   }

   /**
    * Same checks as paintBottom, but draws the topNodes of the current group.
    */
   public final void paintTop(ScaledGraphics graphics, int x, int y) {
      notReady: {
         try {
            if(isZero(this.isReady()?1:0)) {
               break notReady;
            }

            if(isNonZero(this.paused?1:0)) {
               return;
            }

            // Unlike paintBottom, this range check returns directly without the extra length test.
            if(!isLess(this.currentGroup, this.groups.size())) {
               return;
            }

            EffectGroup group = (EffectGroup)this.groups.elementAt(this.currentGroup);
            Vector nodes = group.topNodes;

            for(int i = constantTable[1]; isLess(i, nodes.size()); ++i) {
               EffectNode node = (EffectNode)nodes.elementAt(i);
               FrameSprite frame = this.frames[node.frameIndex];
               CachedImage cached = ImageCache.getImage(this.skillId);
               if(isNotNull(cached) && isNotNull(cached.image)) {
                  short offsetX = node.offsetX;
                  int width = frame.width;
                  int height = frame.height;
                  int srcX = frame.srcX;
                  int srcY = frame.srcY;
                  if(isGreater(srcX, cached.image.getWidth())) {
                     srcX = constantTable[1];
                  }

                  if(isGreater(srcY, cached.image.getHeight())) {
                     srcY = constantTable[1];
                  }

                  if(isGreater(srcX + width, cached.image.getWidth())) {
                     width = cached.image.getWidth() - srcX;
                  }

                  if(isGreater(srcY + height, cached.image.getHeight())) {
                     height = cached.image.getHeight() - srcY;
                  }

                  int transform;
                  if(isEqual(node.flip, constantTable[9])) {
                     transform = constantTable[2];
                     "".length();
                     if(null != null) {
                        return;
                     }
                  } else {
                     transform = constantTable[1];
                  }

                  graphics.drawScaledRegion(cached.image, srcX, srcY, width, height, transform, x + offsetX, y + node.offsetY, constantTable[1]);
               }

               "".length();
               if(-" ".length() >= ('K' ^ 75)) {
                  return;
               }
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
            System.err.println(String.valueOf((new StringBuilder()).append("Err DataSkillEff  paintBottomEff:").append(this.skillId)));
            return;
         }
      }

      "".length();
      if(null != null) {
         ;
      }
   }

   /**
    * Resulting values by index: 0 is 4, 1 is 0, 2 is 2, 3 is -1, 4 is 3, 5 is 5, 6 is 6, 7 is 7, 8
    * is 8, 9 is 1, and 10 is the port number used by connectServer.
    */
   private static void initConstants() {
      constantTable = new int[11];
      constantTable[0] = 0x8B ^ 0x8F;
      constantTable[1] = (0x31 ^ 0x2C ^ (0xA ^ 0x12)) & (0xFA ^ 0x95 ^ (0x6A ^ 0) ^ -" ".length());
      constantTable[2] = "  ".length();
      constantTable[3] = -" ".length();
      constantTable[4] = "   ".length();
      constantTable[5] = 0x1F ^ 0x1A;
      constantTable[6] = 25 + 37 - 6 + 99 ^ 95 + 27 - 7 + 42;
      constantTable[7] = 0x51 ^ 0x56;
      constantTable[8] = 9 ^ 1;
      constantTable[9] = " ".length();
      constantTable[10] = ~0x4026 & 0x5FB6;
   }

   private static boolean isNotNull(Object value) {
      return value != null;
   }

   private static boolean isNull(Object value) {
      return value == null;
   }

   private static boolean isNegative(int value) {
      return value < 0;
   }

   private static boolean isPositive(int value) {
      return value > 0;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean isEqual(int left, int right) {
      return left == right;
   }

   private static boolean notEquals(int left, int right) {
      return left != right;
   }

   private static boolean isLess(int left, int right) {
      return left < right;
   }

   private static boolean isGreater(int left, int right) {
      return left > right;
   }

   /**
    * Returns -1, 0 or 1 for less, equal or greater, so callers test the sign of a time difference
    * with isNegative or isZero.
    */
   private static int compareTime(long left, long right) {
      return left < right?-1:(left == right?0:1);
   }

   /**
    * Blocks while retryEnabled is true, making one socket attempt per pass; it returns only after
    * a server list has been applied or the flag is cleared from outside.
    */
   public static void connectServer() {
      while(isNonZero(retryEnabled?1:0)) {
         try {
            // showConnecting runs only until the handshake has been sent once.
            if(isZero(helloSent?1:0)) {
               ClientUi.showConnecting();
            }

            // The wait comes before every attempt, the first included, so each retry is spaced by
            // just over three seconds.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = constantTable[10];

            // The socket is opened fresh on each pass and closed at the end of the block whatever
            // the outcome.
            try (Socket socket = SocketFactory.open(host, port)) {
               OutputStream output = socket.getOutputStream();
               // Autoflush is on, so println sends the handshake at once instead of leaving it
               // buffered.
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), (boolean)(constantTable[9] != 0));
               InputStream input = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
               if(isZero(serverReady?1:0)) {
                  writer.println(Protocol.handshake);
                  helloSent = (boolean)(constantTable[9] != 0);
               }

               // "1" means a notice and the server list follow; otherwise a single message line
               serverReady = reader.readLine().trim().equals("1");
               if(isZero(serverReady?1:0)) {
                  String message = reader.readLine();
                  ClientUi.showMessage(message);
                  "".length();
                  if("   ".length() != "   ".length()) {
                     return;
                  }
               } else {
                  String title = reader.readLine();
                  String lineCountText = reader.readLine();
                  // A count that is not a number throws and is handled like a connection failure.
                  int lineCount = Integer.parseInt(lineCountText);
                  StringBuffer body = new StringBuffer();

                  for(int i = constantTable[1]; isLess(i, lineCount); ++i) {
                     String line = reader.readLine();
                     body.append(line).append("\n");
                     "".length();
                     if("  ".length() == " ".length()) {
                        return;
                     }
                  }

                  String footer = reader.readLine();
                  // Title, body and footer are queued as three consecutive entries, with body
                  // lines joined and each ended by a newline.
                  MessageQueue.messages.addElement(title);
                  MessageQueue.messages.addElement(body.toString());
                  MessageQueue.messages.addElement(footer);
                  String serverList = reader.readLine();
                  String nameLine = reader.readLine();
                  // The name line is read and stored before the server list is parsed, so a later
                  // parse failure still leaves these names in serverNames.
                  String[] names = NetHelper.split(nameLine, ",");

                  for(int i = constantTable[1]; isLess(i, names.length); ++i) {
                     serverNames.addElement(names[i].trim());
                     "".length();
                     if((48 ^ 52) < 0) {
                        return;
                     }
                  }

                  ClientUi.activeDialog = null;

                  try {
                     // All five arrays get the same length as the entry count, so index i refers
                     // to the same server in each.
                     String[] entries = NetHelper.split(serverList, ",");
                     MainMidlet.itemNames = new String[entries.length];
                     MainMidlet.itemHosts = new String[entries.length];
                     MainMidlet.itemPorts = new short[entries.length];
                     MainMidlet.itemTypes = new byte[entries.length];
                     MainMidlet.itemIds = new int[entries.length];

                     // Each entry is four fields separated by ':'
                     for(int i = constantTable[1]; isLess(i, entries.length); ++i) {
                        // Example: the entry "Alpha:h:5000:1" gives name Alpha, host h, port 5000
                        // and type 1; a port above 32767 or an entry with fewer than four fields
                        // throws.
                        String[] parts = NetHelper.split(entries[i].trim(), ":");
                        MainMidlet.itemNames[i] = parts[constantTable[1]];
                        MainMidlet.itemHosts[i] = parts[constantTable[9]];
                        MainMidlet.itemPorts[i] = Short.parseShort(parts[constantTable[2]]);
                        MainMidlet.itemTypes[i] = Byte.parseByte(parts[constantTable[4]]);
                        // Ids are simply list positions.
                        MainMidlet.itemIds[i] = i;
                        "".length();
                        if("  ".length() == (10 ^ 25)) {
                           return;
                        }
                     }

                     // Saves the list, then loads and refreshes the UI and shows the server
                     // screen; only after all of them succeed is the loop stopped.
                     MainMidlet.saveServerList();
                     Loader.load();
                     ClientUi.refresh();
                     ClientUi.serverScreen.activate();
                     // Clearing the flag ends the while loop after this pass.
                     retryEnabled = (boolean)(constantTable[1] != 0);
                  } catch (Exception e) {
                     // A malformed list leaves retryEnabled set, so the whole exchange is repeated
                     // on the next pass.
                     ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                  }
               }
            } catch (Exception e) {
               // Connection or protocol errors are printed and shown to the user; the loop
               // continues.
               e.printStackTrace();
               ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
            }
         } catch (Exception e) {
            // Catches failures outside the socket block, such as an interrupted sleep, and retries
            // immediately.
            continue;
         }

         "".length();
         if(-(79 ^ 35 ^ 5) >= 0) {
            return;
         }
      }

   }

   static {
      // Runs before any instance exists, so constantTable is ready when constructors and
      // connectServer first read it.
      initConstants();
      new ObjectCache();
      "".length();
      serverNames = new Vector();
   }
}
