/*
 * Runs an automatic cave-hunting routine for the local player and, separately, fetches a server
 * list from a remote host. tick picks a map from the player's level through getTargetMap; in the
 * top level band it hands off to runBossRoute, a three-stage state machine held in the static Done
 * and Found flags, which moves across three maps, attacks, and picks up items of one template type
 * through hasBossDrop and pickUpNearest. When the last stage meets its time and point conditions,
 * sendPendingRequest and then quitIfPending run, in that order. serverLoop retries a line-based
 * socket exchange until an approved reply fills MainMidlet's server arrays. Every numeric setting
 * is read from the values table that initConstants builds.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class AutoHangBot extends AutoTask {
   /**
    * Table of numeric settings filled by initConstants; index 19 holds 0 and index 20 holds 1, so
    * "values[19] != 0" means false and "values[20] != 0" means true throughout.
    */
   private static int[] values;
   public static boolean enabled;
   public static boolean firstBossDone;
   /**
    * Time of the last completion notice, used to repeat that notice and the request/quit steps at
    * most once every 30 seconds.
    */
   private long lastDoneTime;
   public static boolean secondBossDone;
   public static boolean thirdBossDone;
   /**
    * Collects the trimmed comma-separated names from an approved server reply; entries are
    * appended on each approval, never cleared here.
    */
   public static Vector entries;
   public static boolean firstBossFound;
   public static boolean secondBossFound;
   public static boolean thirdBossFound;
   public static boolean requestPending;
   public static boolean quitPending;
   /**
    * Keeps serverLoop retrying; it is cleared only after a server list has been parsed and
    * applied.
    */
   public static boolean connecting;
   /**
    * Survives across retries, so the handshake line is sent only until the server first answers
    * "1".
    */
   public static boolean approved;
   public static boolean keySent;
   private long startTime;
   public static boolean stopRequested;

   static {
      // Must run before the next line, which reads values; the table is null until initConstants
      // assigns it.
      initConstants();
      enabled = values[19] != 0;
      entries = new Vector();
   }

   /**
    * Scans the visible items and returns true on the first one whose template type equals
    * values[30], false if none matches or the list is empty.
    */
   public static boolean hasBossDrop() {
      for(int index = values[19]; index < GameState.items.size(); ++index) {
         if (((MapItem)GameState.items.elementAt(index)).template.type == values[30]) {
            return values[20] != 0;
         }
      }

      return values[19] != 0;
   }

   /**
    * Prepares a new run: target map and name come from the current level, the zone is values[18]
    * (-2), and all six boss flags are reset to false so runBossRoute starts at stage one.
    */
   public void setup() {
      super.reset();
      this.mapId = getTargetMap();
      this.mapName = MapInfo.getMapName(getTargetMap());
      this.zoneId = values[18];
      enabled = values[19] != 0;
      this.startTime = System.currentTimeMillis();
      firstBossDone = values[19] != 0;
      secondBossDone = values[19] != 0;
      thirdBossDone = values[19] != 0;
      firstBossFound = values[19] != 0;
      secondBossFound = values[19] != 0;
      thirdBossFound = values[19] != 0;
      if (stopRequested) {
         stopRequested = values[19] != 0;
      }
   }

   @Override
   public String toString() {
      return "Auto hang \u0111\u1ed9ng " + getCaveNumber();
   }

   /**
    * Each pass waits about three seconds, then opens a socket and reads, in order: a "1" approval
    * line, then either one rejection message or a header, a body line count, that many body lines,
    * a footer, the server spec and the comma list of extra entries. A failed connect, a null line
    * or a bad number is caught below and the loop simply tries again.
    */
   public static void serverLoop() {
      while(connecting) {
         try {
            if (!keySent) {
               ClientUi.showConnecting();
            }

            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = values[33];

            try (Socket socket = SocketFactory.open(host, port)) {
               OutputStream output = socket.getOutputStream();
               // Auto-flush is on (values[20] is 1), so println sends the handshake immediately
               // instead of leaving it buffered.
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), values[20] != 0);
               InputStream input = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
               if (!approved) {
                  writer.println(Protocol.handshake);
                  keySent = values[20] != 0;
               }

               // Only the exact trimmed text "1" counts as approval; on rejection the following
               // line is shown to the user and the outer loop retries.
               approved = reader.readLine().trim().equals("1");
               if (!approved) {
                  ClientUi.showMessage(reader.readLine());
               } else {
                  String header = reader.readLine();
                  int lineCount = Integer.parseInt(reader.readLine());
                  StringBuffer body = new StringBuffer();

                  for(int line = values[19]; line < lineCount; ++line) {
                     body.append(reader.readLine()).append("\n");
                  }

                  String footer = reader.readLine();
                  MessageQueue.messages.addElement(header);
                  MessageQueue.messages.addElement(body.toString());
                  MessageQueue.messages.addElement(footer);
                  String serverSpec = reader.readLine();
                  String[] extraEntries = NetHelper.split(reader.readLine(), ",");

                  for(int entry = values[19]; entry < extraEntries.length; ++entry) {
                     entries.addElement(extraEntries[entry].trim());
                  }

                  ClientUi.activeDialog = null;

                  try {
                     String[] servers = NetHelper.split(serverSpec, ",");
                     MainMidlet.itemNames = new String[servers.length];
                     MainMidlet.itemHosts = new String[servers.length];
                     MainMidlet.itemPorts = new short[servers.length];
                     MainMidlet.itemTypes = new byte[servers.length];
                     MainMidlet.itemIds = new int[servers.length];

                     // each entry holds four ':'-separated fields
                     for(int index = values[19]; index < servers.length; ) {
                        String[] fields = NetHelper.split(servers[index].trim(), ":");
                        MainMidlet.itemNames[index] = fields[values[19]];
                        MainMidlet.itemHosts[index] = fields[values[20]];
                        MainMidlet.itemPorts[index] = Short.parseShort(fields[values[29]]);
                        MainMidlet.itemTypes[index] = Byte.parseByte(fields[values[34]]);
                        // The left side uses the current index before index++ runs, so each id
                        // equals its position (0, 1, 2 …) and this line also advances the loop.
                        MainMidlet.itemIds[index] = index++;
                     }

                     MainMidlet.saveServerList();
                     Loader.load();
                     ClientUi.refresh();
                     ClientUi.serverScreen.activate();
                     // Reached only when the whole list parsed, which ends the retry loop; a parse
                     // failure leaves connecting set and the next pass asks again.
                     connecting = values[19] != 0;
                  } catch (Exception listError) {
                     ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                  }
               }
            } catch (Exception connectError) {
               connectError.printStackTrace();
               ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
            }
         } catch (Exception ignored) {
         }
      }

   }

   /**
    * Uses the same level bands as getTargetMap; for example level 72 falls in 70–89 and yields
    * "75", while any level under 30 yields an empty string.
    */
   public static String getCaveNumber() {
      String number = "";
      if (Player.self().level >= values[0] && Player.self().level <= values[1]) {
         number = "35";
      } else if (Player.self().level >= values[3] && Player.self().level <= values[4]) {
         number = "45";
      } else if (Player.self().level >= values[6] && Player.self().level <= values[7]) {
         number = "55";
      } else if (Player.self().level >= values[9] && Player.self().level <= values[10]) {
         number = "65";
      } else if (Player.self().level >= values[12] && Player.self().level <= values[13]) {
         number = "75";
      } else if (Player.self().level >= values[15]) {
         number = "95";
      }

      return number;
   }

   public static void pickUpNearest() {
      // Only items closer than 115 units qualify, because the start value is 115 rather than the
      // -1 "no best yet" marker that the loop also checks.
      int bestDistance = values[31];
      MapItem best = null;
      Player me = Player.self();

      for(int index = values[19]; index < GameState.items.size(); ++index) {
         MapItem item = (MapItem)GameState.items.elementAt(index);
         int itemDistance = distance(me.posX, me.posY, item.x, item.y);
         // An item qualifies if it is nearer than the best so far, is useful (or is template id
         // 218 while questKind is 1), and there is room for it: more than two free slots, or the
         // searched type 19, or a stackable collectible.
         if ((bestDistance == values[17] || itemDistance < bestDistance)
            && (StringUtil.isUseful(item.template) || me.questKind == values[20] && item.template.id == values[32])
            && (StringUtil.freeSlots() > values[29] || item.template.type == values[30] || item.template.stackable && StringUtil.isCollectible(item.template.id))) {
            bestDistance = itemDistance;
            best = item;
         }
      }

      if (best != null) {
         ActionQueue.getInstance().pickUp(best.objectId);
      }

   }

   /**
    * Hour and minute use Calendar.HOUR_OF_DAY (11) and Calendar.MINUTE (12) in the fixed time zone
    * of calendarField.
    */
   private void runBossRoute() {
      int hour = calendarField(values[21]);
      int minute = calendarField(values[22]);
      // Standing on any route map with zero cave points while some stage flag is still set
      // restarts the route from the first map.
      if ((MapInfo.mapId == values[16] || MapInfo.mapId == values[23] || MapInfo.mapId == values[24])
         && Player.cavePoints == values[19]
         && (firstBossDone || secondBossDone || thirdBossDone || firstBossFound || secondBossFound || thirdBossFound)) {
         firstBossDone = values[19] != 0;
         secondBossDone = values[19] != 0;
         thirdBossDone = values[19] != 0;
         firstBossFound = values[19] != 0;
         secondBossFound = values[19] != 0;
         thirdBossFound = values[19] != 0;
         this.mapId = values[16];
      }

      // Each stage has the same shape: attack until a matching item appears, mark the boss found
      // and pick items up, and once found with nothing left on the ground mark the stage done.
      if (!firstBossDone && !secondBossDone && !thirdBossDone) {
         if (MapInfo.mapId == values[16]) {
            if (!hasBossDrop() && firstBossFound) {
               firstBossDone = values[20] != 0;
               SocketFactory.sleep(250L);
               return;
            }

            if (!firstBossFound && !hasBossDrop()) {
               this.attack(values[25], values[17]);
               return;
            }

            if (hasBossDrop()) {
               firstBossFound = values[20] != 0;
               pickUpNearest();
               return;
            }
         } else {
            this.goTo(values[16], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && !secondBossDone && !thirdBossDone) {
         if (MapInfo.mapId == values[23]) {
            if (!hasBossDrop() && secondBossFound) {
               secondBossDone = values[20] != 0;
               SocketFactory.sleep(250L);
               return;
            }

            if (!secondBossFound && !hasBossDrop()) {
               this.attack(values[26], values[17]);
               return;
            }

            if (hasBossDrop()) {
               secondBossFound = values[20] != 0;
               pickUpNearest();
               return;
            }
         } else {
            this.goTo(values[23], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && secondBossDone && !thirdBossDone) {
         if (MapInfo.mapId == values[24]) {
            if (thirdBossFound && !hasBossDrop()) {
               thirdBossDone = values[20] != 0;
               SocketFactory.sleep(250L);
               return;
            }

            if (!thirdBossFound && !hasBossDrop()) {
               // The final attack is skipped only from Schedule.hour until Schedule.minute of the
               // next hour; with a schedule of 20:30, for example, it is skipped from 20:00 to
               // 21:29 and runs at 21:40.
               if (hour != Schedule.hour && (hour != Schedule.hour + values[20] || minute >= Schedule.minute)) {
                  this.attack(values[27], values[17]);
               } else {
                  // Inside that window the attack continues while cave points stay below 61; no
                  // return follows the first attack call, so the drop check below still runs.
                  if (Player.cavePoints < values[28]) {
                     this.attack(values[27], values[17]);
                     return;
                  }

                  if (System.currentTimeMillis() - this.lastDoneTime >= 30000L) {
                     StringUtil.showMessage("Xong 3 boss!!");
                     this.lastDoneTime = System.currentTimeMillis();
                     sendPendingRequest();
                     quitIfPending();
                  }
               }
            }

            if (hasBossDrop()) {
               thirdBossFound = values[20] != 0;
               pickUpNearest();
               return;
            }
         } else {
            this.goTo(values[24], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && secondBossDone && thirdBossDone) {
         // After all three stages, leaving the route maps sends the player back to the first one;
         // on the maps the notice and request/quit steps repeat every 30 seconds.
         if (MapInfo.mapId != values[16] && MapInfo.mapId != values[23] && MapInfo.mapId != values[24]) {
            this.goTo(values[16], values[18], values[17], values[17]);
            return;
         }

         if (System.currentTimeMillis() - this.lastDoneTime >= 30000L) {
            StringUtil.showMessage("Xong 3 boss");
            this.lastDoneTime = System.currentTimeMillis();
            sendPendingRequest();
            quitIfPending();
         }
      }

   }

   @Override
   protected void tick() {
      // A downed player is revived first and nothing else happens on that tick.
      if (isPlayerDown(Player.self())) {
         this.revive(values[19] != 0);
      } else {
         // Dialogs are closed only when more than one is open.
         if (GameState.dialogs.size() > values[20]) {
            ActionQueue.getInstance().closeDialogs();
         }

         // The boss route runs only in the top level band, where getTargetMap returns values[16],
         // the route's first map; every other band farms one map.
         if (getTargetMap() == values[16]) {
            this.runBossRoute();
         } else if (MapInfo.mapId == this.mapId) {
            this.attack(values[17], chooseSkill(Player.skillA, Player.skillB, Player.skillC));
         } else {
            this.goTo(this.mapId, this.zoneId, values[17], values[17]);
         }

      }
   }

   public static int calendarField(int field) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeZone(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
      return calendar.get(field);
   }

   // integer approximation of the distance between two points
   public static int distance(int x1, int y1, int x2, int y2) {
      int squared;
      if ((squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) <= 0) {
         return values[19];
      } else {
         int estimate = (squared + values[20]) / values[29];
         int previous;
         do {
            previous = estimate;
            estimate = estimate / values[29] + squared / (estimate << values[20]);
         } while(Math.abs(previous - estimate) > values[20]);

         return estimate;
      }
   }

   /**
    * Level bands are inclusive pairs (30–39, 40–49, 50–59, 60–69, 70–89), each mapped to one map
    * id; level 90 or more gives values[16], and below 30 gives -1.
    */
   public static int getTargetMap() {
      if (Player.self().level >= values[0] && Player.self().level <= values[1]) {
         return values[2];
      } else if (Player.self().level >= values[3] && Player.self().level <= values[4]) {
         return values[5];
      } else if (Player.self().level >= values[6] && Player.self().level <= values[7]) {
         return values[8];
      } else if (Player.self().level >= values[9] && Player.self().level <= values[10]) {
         return values[11];
      } else if (Player.self().level >= values[12] && Player.self().level <= values[13]) {
         return values[14];
      } else {
         return Player.self().level >= values[15] ? values[16] : values[17];
      }
   }

   public static void sendPendingRequest() {
      int hour = calendarField(values[21]);
      int minute = calendarField(values[22]);
      // Fires only at minute 1 of the hour after Schedule.hour, and only if no quit is pending;
      // clearing requestPending afterwards lets quitIfPending proceed on the same pass.
      if (requestPending && !quitPending && hour == Schedule.hour + values[20] && minute == values[20]) {
         Vector players = new Vector();
         players.addElement(Player.self());
         ActionQueue.getInstance().sendAttack(new Vector(), players, values[29]);
         requestPending = values[19] != 0;
         StringUtil.saveState();
      }
   }

   private static void initConstants() {
      (values = new int[35])[0] = 30;
      values[1] = 39;
      values[2] = 91;
      values[3] = 40;
      values[4] = 49;
      values[5] = 94;
      values[6] = 50;
      values[7] = 59;
      values[8] = 105;
      values[9] = 60;
      values[10] = 69;
      values[11] = 114;
      values[12] = 70;
      values[13] = 89;
      values[14] = 125;
      values[15] = 90;
      values[16] = 157;
      values[17] = -1;
      values[18] = -2;
      values[19] = 0;
      values[20] = 1;
      values[21] = 11;
      values[22] = 12;
      values[23] = 158;
      values[24] = 159;
      values[25] = 199;
      values[26] = 200;
      values[27] = 198;
      values[28] = 61;
      values[29] = 2;
      values[30] = 19;
      values[31] = 115;
      values[32] = 218;
      values[33] = 8080;
      values[34] = 3;
   }

   public static void quitIfPending() {
      // Runs only after any pending request has been sent; the state is saved and a one-second
      // pause taken before quitting.
      if (quitPending && !requestPending) {
         StringUtil.saveState();
         SocketFactory.sleep(1000L);
         SocketFactory.quit();
         quitPending = values[19] != 0;
      }
   }
}
