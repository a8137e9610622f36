/*
 * Holds one player badge (label, type code, owning player) and, through static methods, keeps the
 * owners of the badges in GameState.badges in step with the player table and fetches the server
 * list. The second constructor resolves the owner at once, refreshOwners re-resolves each badge
 * not owned by the local player, and clearOwner detaches one. pollServerList loops while
 * listPending is set: it sleeps, opens a socket, may send the handshake, then reads either a
 * message or a reply block with a name list and a server list, which it parses into MainMidlet's
 * parallel arrays. The static flags listPending, serverFlag and helloSent carry state between
 * rounds.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

/**
 * A badge kept in GameState.badges: its label, the code of its type and the player it belongs to.
 */
public final class PlayerBadge {
   /**
    * Filled once by initConstants from the static initializer; the constructors read the type
    * codes at indexes 0 to 6, and the server-list code reads indexes 7, 9, 10 and 11.
    */
   private static int[] constants;
   /**
    * Set only by the constructor that takes flags and index; the other constructor leaves flags
    * and index at 0.
    */
   public int flags;
   public boolean visible;
   public String label;
   public short code;
   /**
    * Cleared to null by clearOwner; refreshOwners reassigns it from GameState.findPlayer for every
    * badge not belonging to the local player.
    */
   public Player owner;
   public int index;
   public int playerId;
   /**
    * Trimmed names from the server reply are appended here; nothing in this class removes entries.
    */
   public static Vector serverNames;
   /**
    * pollServerList loops while this is true and reassigns it only after the server list has been
    * parsed and loaded.
    */
   public static boolean listPending;
   /**
    * Holds whether the last reply's first line was "1"; while it is true, later rounds skip
    * sending the handshake.
    */
   public static boolean serverFlag;
   /**
    * Set once the handshake has been written; until then each round first shows the connecting
    * screen.
    */
   public static boolean helloSent;

   private static void initConstants() {
      // Indexes 9, 10 and 11 hold 1, 2 and 3, used as the autoflush switch and as field positions
      // within a server entry.
      constants = new int[12];
      constants[0] = ~32120 & 32767;
      constants[1] = -(~8585 & 15339) & (~8192 & 16127);
      constants[2] = ~16480 & 17661;
      constants[3] = -(~1634 & 15999) & (~17472 & 32479);
      constants[4] = ~18688 & 19333;
      constants[5] = ~8512 & 9188;
      constants[6] = -(~6424 & 31673) & (~6400 & 32767);
      constants[7] = (35 ^ 65 ^ (66 ^ 123)) & (108 ^ 93 ^ (35 ^ 73) ^ -" ".length());
      constants[8] = ~24674 & 32754;
      constants[9] = " ".length();
      constants[10] = "  ".length();
      constants[11] = "   ".length();
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static boolean notEqual(int first, int second) {
      return first != second;
   }

   /**
    * Maps type 0 to 6 to the matching entry of constants; any other type leaves code at 0. This
    * constructor sets no playerId or owner.
    */
   public PlayerBadge(byte type, int flags, String label, int index) {
      switch (type) {
         case 0:
            this.code = (short)constants[0];
            "".length();
            if (-"  ".length() >= 0) {
               throw null;
            }
            break;
         case 1:
            this.code = (short)constants[1];
            "".length();
            if (-"  ".length() > 0) {
               throw null;
            }
            break;
         case 2:
            this.code = (short)constants[2];
            "".length();
            if ("  ".length() > "  ".length()) {
               throw null;
            }
            break;
         case 3:
            this.code = (short)constants[3];
            "".length();
            if (" ".length() == 0) {
               throw null;
            }
            break;
         case 4:
            this.code = (short)constants[4];
            "".length();
            if ("  ".length() <= 0) {
               throw null;
            }
            break;
         case 5:
            this.code = (short)constants[5];
            "".length();
            if (" ".length() > " ".length()) {
               throw null;
            }
            break;
         case 6:
            this.code = (short)constants[6];
      }

      this.label = label;
      this.flags = flags;
      this.index = index;
   }

   /**
    * Uses the same type-to-code mapping as the other constructor, then resolves owner from
    * playerId.
    */
   public PlayerBadge(int playerId, byte type, String label, boolean visible) {
      this.playerId = playerId;
      this.visible = visible;
      switch (type) {
         case 0:
            this.code = (short)constants[0];
            "".length();
            if (-"   ".length() > 0) {
               throw null;
            }
            break;
         case 1:
            this.code = (short)constants[1];
            "".length();
            if (null != null) {
               throw null;
            }
            break;
         case 2:
            this.code = (short)constants[2];
            "".length();
            if (-"  ".length() > 0) {
               throw null;
            }
            break;
         case 3:
            this.code = (short)constants[3];
            "".length();
            if (null != null) {
               throw null;
            }
            break;
         case 4:
            this.code = (short)constants[4];
            "".length();
            if (((65 ^ 73) & ~(100 ^ 108)) > ((74 ^ 0) & ~(242 ^ 184))) {
               throw null;
            }
            break;
         case 5:
            this.code = (short)constants[5];
            "".length();
            if ((132 ^ 128) <= -" ".length()) {
               throw null;
            }
            break;
         case 6:
            this.code = (short)constants[6];
      }

      this.label = label;
      // The local player is kept as the same object rather than looked up; refreshOwners relies on
      // this by skipping that badge.
      if (equal(playerId, Player.self().id)) {
         this.owner = Player.self();
         "".length();
         if ((193 ^ 197) == -" ".length()) {
            throw null;
         }
      } else {
         this.owner = GameState.findPlayer(playerId);
      }

   }

   public static void refreshOwners() {
      // Every element of GameState.badges must be a PlayerBadge, or the cast below fails.
      int badgeIndex = constants[7];

      while(less(badgeIndex, GameState.badges.size())) {
         PlayerBadge badge;
         // The local player's badge is skipped, so its owner stays the reference set in the
         // constructor.
         if (notEqual((badge = (PlayerBadge)GameState.badges.elementAt(badgeIndex)).playerId, Player.self().id)) {
            // Assigns whatever GameState.findPlayer now returns for this id, so badges follow
            // changes in the player table.
            badge.owner = GameState.findPlayer(badge.playerId);
         }

         badgeIndex++;
         "".length();
         if (" ".length() >= (26 ^ 30)) {
            return;
         }
      }

   }

   /**
    * Only the first badge with this playerId is cleared; any later duplicate keeps its owner.
    */
   public static void clearOwner(int playerId) {
      int badgeIndex = constants[7];

      while(less(badgeIndex, GameState.badges.size())) {
         PlayerBadge badge;
         if (equal((badge = (PlayerBadge)GameState.badges.elementAt(badgeIndex)).playerId, playerId)) {
            badge.owner = null;
            return;
         }

         badgeIndex++;
         "".length();
         if (-"  ".length() >= 0) {
            return;
         }
      }

   }

   // Keeps asking the server until the server list has been received and loaded.
   public static void pollServerList() {
      // Each pass is one attempt; failure paths continue back here and try again after the next
      // pause.
      while(isNonZero(listPending ? 1 : 0)) {
         try {
            if (isZero(helloSent ? 1 : 0)) {
               ClientUi.showConnecting();
            }

            // The 3120 ms pause comes before every connection, including the first, so retries are
            // spaced at least that far apart.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = constants[8];

            try (Socket socket = SocketFactory.open(host, port)) {
               OutputStream output = socket.getOutputStream();
               // The autoflush flag makes println send the handshake at once, before the blocking
               // readLine below waits for a reply.
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), constants[9] != 0);
               InputStream input = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
               if (isZero(serverFlag ? 1 : 0)) {
                  writer.println(Protocol.handshake);
                  helloSent = constants[9] != 0;
               }

               // If the stream closes, readLine returns null and trim throws, which lands in the
               // connection handler and shows the connect error.
               serverFlag = reader.readLine().trim().equals("1");
               if (isZero(serverFlag ? 1 : 0)) {
                  // A first line other than "1" means the next line is a message to show;
                  // listPending is untouched, so the loop asks again.
                  String message = reader.readLine();
                  ClientUi.showMessage(message);
                  "".length();
                  if (-" ".length() >= 0) {
                     return;
                  }
               } else {
                  String title = reader.readLine();
                  String lineCountText = reader.readLine();
                  // A count that is not a number throws here, outside the parse try, so it is
                  // reported as a connection failure.
                  int lineCount = Integer.parseInt(lineCountText);
                  StringBuffer body = new StringBuffer();

                  // Exactly lineCount lines are read, each followed by a newline; a count of zero
                  // or less gives an empty body.
                  for(int line = constants[7]; less(line, lineCount); line++) {
                     body.append(reader.readLine()).append("\n");
                     "".length();
                     if ("   ".length() <= 0) {
                        return;
                     }
                  }

                  String footer = reader.readLine();
                  // The three parts are queued in the order title, body, footer.
                  MessageQueue.messages.addElement(title);
                  MessageQueue.messages.addElement(body.toString());
                  MessageQueue.messages.addElement(footer);
                  // The server list comes before the name list in the reply, but it is parsed
                  // after the names are stored.
                  String serverListText = reader.readLine();
                  String nameListText = reader.readLine();
                  String[] names = NetHelper.split(nameListText, ",");

                  for(int nameIndex = constants[7]; less(nameIndex, names.length); nameIndex++) {
                     serverNames.addElement(names[nameIndex].trim());
                     "".length();
                     if (((8 + 40 - -71 + 52 ^ 175 + 87 - 233 + 159) & (160 + 106 - 237 + 141 ^ 48 + 54 - -67 + 20 ^ -" ".length())) >= "   ".length()) {
                        return;
                     }
                  }

                  ClientUi.activeDialog = null;

                  try {
                     // New arrays replace the old ones before parsing, so a failure part-way
                     // leaves them only partly filled.
                     String[] entries = NetHelper.split(serverListText, ",");
                     MainMidlet.itemNames = new String[entries.length];
                     MainMidlet.itemHosts = new String[entries.length];
                     MainMidlet.itemPorts = new short[entries.length];
                     MainMidlet.itemTypes = new byte[entries.length];
                     MainMidlet.itemIds = new int[entries.length];

                     // each entry is "name:host:port:type"
                     int entry = constants[7];
                     while(less(entry, entries.length)) {
                        String[] parts = NetHelper.split(entries[entry].trim(), ":");
                        MainMidlet.itemNames[entry] = parts[constants[7]];
                        MainMidlet.itemHosts[entry] = parts[constants[9]];
                        // A port above 32767 fails Short.parseShort, and an entry with fewer than
                        // four parts fails the array access; both reach the parse handler.
                        MainMidlet.itemPorts[entry] = Short.parseShort(parts[constants[10]]);
                        MainMidlet.itemTypes[entry] = Byte.parseByte(parts[constants[11]]);
                        // entry++ stores the current index as the id and also advances the loop,
                        // so the entry at index 2 gets id 2.
                        MainMidlet.itemIds[entry] = entry++;
                        "".length();
                        if (null != null) {
                           return;
                        }
                     }

                     // Saving, loading and refreshing run before the server screen is shown and
                     // before listPending is reassigned.
                     MainMidlet.saveServerList();
                     Loader.load();
                     ClientUi.refresh();
                     ClientUi.serverScreen.activate();
                     listPending = constants[7] != 0;
                     "".length();
                     if (" ".length() <= ((150 ^ 159) & ~(33 ^ 40))) {
                        return;
                     }
                  } catch (Exception parseError) {
                     // listPending stays set, so the next round fetches the list again, and
                     // because serverFlag is already true it sends no handshake.
                     ClientUi.showMessage("Lỗi load danh sách server");
                  }
               }
            } catch (Exception connectError) {
               // Retries after the next pause; a failure after the handshake was sent still leaves
               // helloSent true.
               connectError.printStackTrace();
               ClientUi.showMessage("Không thể kết nối tới server");
               continue;
            }

            "".length();
            if (" ".length() > "  ".length()) {
               return;
            }
         } catch (Exception error) {
            "".length();
            if (-" ".length() == " ".length()) {
               return;
            }
            // Reached when the sleep is interrupted or another exception escapes the inner
            // handlers; the loop retries.
            continue;
         }

         "".length();
         if (((36 ^ 116) & ~(73 ^ 25)) > 0) {
            return;
         }
      }
   }

   private static boolean isZero(int value) {
      return value == 0;
   }

   private static boolean less(int first, int second) {
      return first < second;
   }

   private static boolean equal(int first, int second) {
      return first == second;
   }

   static {
      // initConstants runs before anything else here, so the constant table exists before any
      // constructor or loop reads it.
      initConstants();
      serverNames = new Vector();
   }
}
