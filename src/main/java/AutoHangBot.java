import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.TimeZone;

public class AutoHangBot extends AutoTask {
   private static int[] values;
   public static boolean enabled;
   public static boolean firstBossDone;
   private long lastDoneTime;
   public static boolean secondBossDone;
   public static boolean thirdBossDone;
   public static ObjectList entries;
   public static boolean firstBossFound;
   public static boolean secondBossFound;
   public static boolean thirdBossFound;
   public static boolean requestPending;
   public static boolean quitPending;
   public static boolean connecting;
   public static boolean approved;
   public static boolean keySent;
   private long startTime;
   public static boolean stopRequested;

   static {
      initConstants();
      enabled = values[19] != 0;
      entries = new ObjectList();
   }

   public static boolean hasTarget() {
      for(int index = values[19]; index < World.items.size(); ++index) {
         if (((MapItem)World.items.elementAt(index)).template.type == values[30]) {
            return values[20] != 0;
         }
      }

      return values[19] != 0;
   }

   public void begin() {
      super.reset();
      this.targetMap = getTargetMap();
      this.targetMapName = MapState.getName(getTargetMap());
      this.targetZone = values[18];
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
      return "Auto hang \u0111\u1ed9ng " + getZoneCode();
   }

   public static void serverLoop() {
      while(connecting) {
         try {
            if (!keySent) {
               Screen.showConnecting();
            }

            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = values[33];

            try (Socket socket = Utils.openSocket(host, port)) {
               OutputStream output = socket.getOutputStream();
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), values[20] != 0);
               InputStream input = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
               if (!approved) {
                  writer.println(Account.key);
                  keySent = values[20] != 0;
               }

               approved = reader.readLine().trim().equals("1");
               if (!approved) {
                  Screen.showMessage(reader.readLine());
               } else {
                  String header = reader.readLine();
                  int lineCount = Integer.parseInt(reader.readLine());
                  StringBuffer body = new StringBuffer();

                  for(int line = values[19]; line < lineCount; ++line) {
                     body.append(reader.readLine()).append("\n");
                  }

                  String footer = reader.readLine();
                  Notices.lines.addElement(header);
                  Notices.lines.addElement(body.toString());
                  Notices.lines.addElement(footer);
                  String serverSpec = reader.readLine();
                  String[] extraEntries = Tools.split(reader.readLine(), ",");

                  for(int entry = values[19]; entry < extraEntries.length; ++entry) {
                     entries.addElement(extraEntries[entry].trim());
                  }

                  Screen.selected = null;

                  try {
                     String[] servers = Tools.split(serverSpec, ",");
                     ServerList.names = new String[servers.length];
                     ServerList.hosts = new String[servers.length];
                     ServerList.ports = new short[servers.length];
                     ServerList.types = new byte[servers.length];
                     ServerList.indexes = new int[servers.length];

                     // each entry holds four ':'-separated fields
                     for(int index = values[19]; index < servers.length; ) {
                        String[] fields = Tools.split(servers[index].trim(), ":");
                        ServerList.names[index] = fields[values[19]];
                        ServerList.hosts[index] = fields[values[20]];
                        ServerList.ports[index] = Short.parseShort(fields[values[29]]);
                        ServerList.types[index] = Byte.parseByte(fields[values[34]]);
                        ServerList.indexes[index] = index++;
                     }

                     ServerList.apply();
                     ServerMenu.rebuild();
                     Screen.reload();
                     Screen.serverPanel.refresh();
                     connecting = values[19] != 0;
                  } catch (Exception listError) {
                     Screen.showMessage("L\u1ed7i load danh s\u00e1ch server");
                  }
               }
            } catch (Exception connectError) {
               connectError.printStackTrace();
               Screen.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
            }
         } catch (Exception ignored) {
         }
      }

   }

   public static String getZoneCode() {
      String code = "";
      if (Player.self().level >= values[0] && Player.self().level <= values[1]) {
         code = "35";
      } else if (Player.self().level >= values[3] && Player.self().level <= values[4]) {
         code = "45";
      } else if (Player.self().level >= values[6] && Player.self().level <= values[7]) {
         code = "55";
      } else if (Player.self().level >= values[9] && Player.self().level <= values[10]) {
         code = "65";
      } else if (Player.self().level >= values[12] && Player.self().level <= values[13]) {
         code = "75";
      } else if (Player.self().level >= values[15]) {
         code = "95";
      }

      return code;
   }

   public static void pickTarget() {
      int bestDistance = values[31];
      MapItem best = null;
      Player me = Player.self();

      for(int index = values[19]; index < World.items.size(); ++index) {
         MapItem item = (MapItem)World.items.elementAt(index);
         int itemDistance = distance(me.posX, me.posY, item.x, item.y);
         if ((bestDistance == values[17] || itemDistance < bestDistance)
            && (Tools.isUseful(item.template) || me.status.kind == values[20] && item.template.templateId == values[32])
            && (Tools.freeSlots() > values[29] || item.template.type == values[30] || item.template.flag && Tools.isCollectible(item.template.templateId))) {
            bestDistance = itemDistance;
            best = item;
         }
      }

      if (best != null) {
         Requests.get().pickUp(best.itemId);
      }

   }

   private void runBossRoute() {
      int hour = calendarField(values[21]);
      int minute = calendarField(values[22]);
      if ((MapState.currentMap == values[16] || MapState.currentMap == values[23] || MapState.currentMap == values[24])
         && Player.points == values[19]
         && (firstBossDone || secondBossDone || thirdBossDone || firstBossFound || secondBossFound || thirdBossFound)) {
         firstBossDone = values[19] != 0;
         secondBossDone = values[19] != 0;
         thirdBossDone = values[19] != 0;
         firstBossFound = values[19] != 0;
         secondBossFound = values[19] != 0;
         thirdBossFound = values[19] != 0;
         this.targetMap = values[16];
      }

      if (!firstBossDone && !secondBossDone && !thirdBossDone) {
         if (MapState.currentMap == values[16]) {
            if (!hasTarget() && firstBossFound) {
               firstBossDone = values[20] != 0;
               Utils.sleep(250L);
               return;
            }

            if (!firstBossFound && !hasTarget()) {
               this.enterMap(values[25], values[17]);
               return;
            }

            if (hasTarget()) {
               firstBossFound = values[20] != 0;
               pickTarget();
               return;
            }
         } else {
            this.goToMap(values[16], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && !secondBossDone && !thirdBossDone) {
         if (MapState.currentMap == values[23]) {
            if (!hasTarget() && secondBossFound) {
               secondBossDone = values[20] != 0;
               Utils.sleep(250L);
               return;
            }

            if (!secondBossFound && !hasTarget()) {
               this.enterMap(values[26], values[17]);
               return;
            }

            if (hasTarget()) {
               secondBossFound = values[20] != 0;
               pickTarget();
               return;
            }
         } else {
            this.goToMap(values[23], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && secondBossDone && !thirdBossDone) {
         if (MapState.currentMap == values[24]) {
            if (thirdBossFound && !hasTarget()) {
               thirdBossDone = values[20] != 0;
               Utils.sleep(250L);
               return;
            }

            if (!thirdBossFound && !hasTarget()) {
               if (hour != Schedule.hour && (hour != Schedule.hour + values[20] || minute >= Schedule.minute)) {
                  this.enterMap(values[27], values[17]);
               } else {
                  if (Player.points < values[28]) {
                     this.enterMap(values[27], values[17]);
                     return;
                  }

                  if (System.currentTimeMillis() - this.lastDoneTime >= 30000L) {
                     Tools.notify("Xong 3 boss!!");
                     this.lastDoneTime = System.currentTimeMillis();
                     queueBossAction();
                     stopBossAction();
                  }
               }
            }

            if (hasTarget()) {
               thirdBossFound = values[20] != 0;
               pickTarget();
               return;
            }
         } else {
            this.goToMap(values[24], values[18], values[17], values[17]);
         }
      } else if (firstBossDone && secondBossDone && thirdBossDone) {
         if (MapState.currentMap != values[16] && MapState.currentMap != values[23] && MapState.currentMap != values[24]) {
            this.goToMap(values[16], values[18], values[17], values[17]);
            return;
         }

         if (System.currentTimeMillis() - this.lastDoneTime >= 30000L) {
            Tools.notify("Xong 3 boss");
            this.lastDoneTime = System.currentTimeMillis();
            queueBossAction();
            stopBossAction();
         }
      }

   }

   @Override
   protected void tick() {
      if (isReady(Player.self())) {
         this.setActive(values[19] != 0);
      } else {
         if (World.dialogs.size() > values[20]) {
            Requests.get().closeDialogs();
         }

         if (getTargetMap() == values[16]) {
            this.runBossRoute();
         } else if (MapState.currentMap == this.targetMap) {
            this.enterMap(values[17], calcStep(Player.zoneStart, Player.zoneEnd, Player.zoneStep));
         } else {
            this.goToMap(this.targetMap, this.targetZone, values[17], values[17]);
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

   public static void queueBossAction() {
      int hour = calendarField(values[21]);
      int minute = calendarField(values[22]);
      if (requestPending && !quitPending && hour == Schedule.hour + values[20] && minute == values[20]) {
         ObjectList players = new ObjectList();
         players.addElement(Player.self());
         Requests.get().send(new ObjectList(), players, values[29]);
         requestPending = values[19] != 0;
         Tools.saveState();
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

   public static void stopBossAction() {
      if (quitPending && !requestPending) {
         Tools.saveState();
         Utils.sleep(1000L);
         Utils.quit();
         quitPending = values[19] != 0;
      }
   }
}
