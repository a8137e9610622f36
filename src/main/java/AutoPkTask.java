/*
 * Runs an automatic player-versus-player routine and a one-shot server sync. On each tick, the
 * task compares the character's points with its level threshold and checks pkPoints, then either
 * fights at a fixed spot in the PK zone, waits at the same spot in the rest zone, or finishes.
 * When it finishes, it hands control to pendingTask if one is set, or stops the automation. The
 * static connectAndSync loop keeps contacting a server until it receives a login reply and a
 * server list it can parse, then stores that list and clears running to end the loop.
 */
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

public class AutoPkTask extends AutoTask {
   /**
    * Keeps connectAndSync looping; only a fully parsed server list sets it back to false.
    */
   public static boolean running = false;
   public static boolean handshakeSent = false;
   /**
    * Static, so the 300 ms attack interval is shared by every instance.
    */
   private static long lastSendTime = 0L;
   private boolean resting = false;
   /**
    * Task that takes over as StringUtil.currentTask when the PK condition ends; it is cleared
    * after the handoff.
    */
   public static AutoTask pendingTask = null;
   public static boolean loggedIn = false;
   public static Vector serverItems = new Vector();

   public AutoPkTask() {
   }

   public void setup() {
      // reset runs first, so the rest zone and map set next are not overwritten.
      super.reset();
      this.zoneId = PkSpot.restZone;
      this.mapId = PkSpot.mapId;
   }

   @Override
   public String toString() {
      return "Auto PK âm";
   }

   @Override
   protected void tick() {
      // Falls back to expBackup when exp is zero or negative, so the percentage below still has a
      // value.
      long points = Player.self().exp > 0L ? Player.self().exp : Player.self().expBackup;
      // share of the current level's points, in percent
      long percent = points * 100L / GameState.levelPoints[Player.self().level];
      // With exp above zero, the task keeps going only while the share is within 15 percent. For
      // example, 300 of 2000 gives 15 and continues, while 320 gives 16 and finishes. With exp
      // zero or below, the second test is always true, so the task never finishes on this check.
      if (Player.self().exp > 0L && Math.abs(percent) <= 15L
            || Player.self().exp <= 0L && Math.abs(percent) >= 0L) {
         // Fight while pkPoints is 10 or less. Once it passes 10 the rest branch sets resting
         // and keeps it set until pkPoints falls to 6 or less, so fighting resumes only after
         // that.
         if (Player.self().pkPoints <= 10 && !this.resting) {
            if (isPlayerDown(Player.self())) {
               revive(true);
               return;
            }

            if (MapInfo.mapId == PkSpot.mapId && MapInfo.currentZoneId == PkSpot.pkZone) {
               if (Player.self().posX == PkSpot.x && Player.self().posY == PkSpot.y) {
                  if (System.currentTimeMillis() - lastSendTime >= 300L) {
                     // Adds a target only while the list holds maxTargets or fewer, so it can
                     // reach maxTargets + 1 entries. Each addition resends the whole growing list,
                     // and the first send also sets lastSendTime, so the next batch waits 300 ms.
                     Vector targets = new Vector();

                     for (int index = 0; index < GameState.players.size(); ++index) {
                        Player character = (Player) GameState.players.elementAt(index);
                        // A target counts when it is alive and within 50 units of this character
                        // on both axes.
                        if (character.hp > 0 && Math.abs(Player.self().posX - character.posX) <= 50 && Math.abs(Player.self().posY - character.posY) <= 50 && targets.size() <= PkSettings.maxTargets) {
                           targets.addElement(character);
                           if (character.hp > 0 && Math.abs(Player.self().posX - character.posX) <= 50 && Math.abs(Player.self().posY - character.posY) <= 50) {
                              ActionQueue.getInstance().sendAttack(new Vector(), targets, 2);
                              lastSendTime = System.currentTimeMillis();
                           }
                        }
                     }
                  }

                  // Also reached when the 300 ms interval has not passed, so the loop polls every
                  // 100 ms while standing on the spot.
                  SocketFactory.sleep(100L);
                  return;
               }

               // The same spot is used in both zones; while it is still -1, the character's
               // current position becomes the spot.
               ActionQueue.getInstance().setPkMode(3);
               if (PkSpot.x != -1 && PkSpot.y != -1) {
                  Player.moveTo(PkSpot.x, PkSpot.y);
               } else {
                  PkSpot.x = Player.self().posX;
                  PkSpot.y = Player.self().posY;
               }

               SocketFactory.sleep(500L);
               return;
            }

            // Being in the wrong map or zone sends the character to the PK zone with no fixed
            // coordinates.
            goTo(PkSpot.mapId, PkSpot.pkZone, -1, -1);
            return;
         }

         // stay away from the fight until pkPoints falls to 6 or less
         this.resting = Player.self().pkPoints > 6;
         if (isPlayerDown(Player.self())) {
            revive(true);
            return;
         }

         // The rest branch revives first, then changes zone, then walks to the spot, and only then
         // idles.
         if (MapInfo.mapId != PkSpot.mapId || MapInfo.currentZoneId != PkSpot.restZone) {
            goTo(PkSpot.mapId, PkSpot.restZone, -1, -1);
            return;
         }

         if (Player.self().posX != PkSpot.x || Player.self().posY != PkSpot.y) {
            ActionQueue.getInstance().setPkMode(3);
            if (PkSpot.x != -1 && PkSpot.y != -1) {
               Player.moveTo(PkSpot.x, PkSpot.y);
            } else {
               PkSpot.x = Player.self().posX;
               PkSpot.y = Player.self().posY;
            }

            SocketFactory.sleep(500L);
            return;
         }

         StringUtil.idle();
      } else {
         // Sets PK mode to 0 before handing off to pendingTask or stopping.
         ActionQueue.getInstance().setPkMode(0);
         StringUtil.showMessage("Đã pk xong!!");
         if (pendingTask != null) {
            StringUtil.currentTask = pendingTask;
            pendingTask = null;
            return;
         }

         StringUtil.stopAuto();
      }
   }

   public static void connectAndSync() {
      while (running) {
         try {
            if (!handshakeSent) {
               // Shows the connecting screen only until the handshake has been sent once.
               ClientUi.showConnecting();
            }

            // Waits before every attempt, including the first and each retry.
            Thread.sleep(3120L);
            String host = "203.0.113.10";
            int port = 8080;

            try (Socket socket = SocketFactory.open(host, port)) {
               OutputStream output = socket.getOutputStream();
               PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);
               InputStream input = socket.getInputStream();
               BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
               // The handshake line is sent only while not logged in, but a reply is read on every
               // attempt.
               if (!loggedIn) {
                  writer.println(Protocol.handshake);
                  handshakeSent = true;
               }

               // A first reply line of "1" means logged in; any other value is followed by a
               // message line to show.
               loggedIn = reader.readLine().trim().equals("1");
               if (!loggedIn) {
                  ClientUi.showMessage(reader.readLine());
               } else {
                  String title = reader.readLine();
                  // The second line gives how many body lines follow. Title, body and footer are
                  // queued as three separate messages.
                  int lineCount = Integer.parseInt(reader.readLine());
                  StringBuffer body = new StringBuffer();

                  for (int line = 0; line < lineCount; ++line) {
                     body.append(reader.readLine()).append("\n");
                  }

                  String footer = reader.readLine();
                  MessageQueue.messages.addElement(title);
                  MessageQueue.messages.addElement(body.toString());
                  MessageQueue.messages.addElement(footer);
                  String serverList = reader.readLine();
                  // Items are appended, so a retry after a failed server-list parse adds them
                  // again.
                  String[] items = NetHelper.split(reader.readLine(), ",");

                  for (int index = 0; index < items.length; ++index) {
                     serverItems.addElement(items[index].trim());
                  }

                  ClientUi.activeDialog = null;

                  try {
                     // each entry is "name:host:port:type"
                     String[] servers = NetHelper.split(serverList, ",");
                     // All five arrays share one index, and each id is just the entry's position.
                     MainMidlet.itemNames = new String[servers.length];
                     MainMidlet.itemHosts = new String[servers.length];
                     MainMidlet.itemPorts = new short[servers.length];
                     MainMidlet.itemTypes = new byte[servers.length];
                     MainMidlet.itemIds = new int[servers.length];

                     for (int index = 0; index < servers.length; ++index) {
                        String[] parts = NetHelper.split(servers[index].trim(), ":");
                        MainMidlet.itemNames[index] = parts[0];
                        MainMidlet.itemHosts[index] = parts[1];
                        MainMidlet.itemPorts[index] = Short.parseShort(parts[2]);
                        MainMidlet.itemTypes[index] = Byte.parseByte(parts[3]);
                        MainMidlet.itemIds[index] = index;
                     }

                     MainMidlet.saveServerList();
                     Loader.load();
                     ClientUi.refresh();
                     ClientUi.serverScreen.activate();
                     // Only reached after saving and loading succeed; any failure above leaves
                     // running set, so the loop retries.
                     running = false;
                  } catch (Exception e) {
                     ClientUi.showMessage("Lỗi load danh sách server");
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               // Connection and read failures are reported and then the loop retries.
               ClientUi.showMessage("Không thể kết nối tới server");
            }
         } catch (Exception e) {
         }
      }
   }
}
