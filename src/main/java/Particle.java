/*
 * Drives two kinds of on-screen particle kept in GameState.particles, and also holds a static loop
 * that loads the server list. A particle built with a target Player rises to a random height, then
 * closes in on that player until it gets near or its timer runs out. A particle built with only a
 * position holds five points that rise and bounce sideways within 20 of startX. update moves a
 * particle one step per call and removes it from GameState.particles when it is done; draw
 * alternates two icons with ClientUi.tick. connectToServer repeats until the server list is
 * stored, using the static flags to track state between passes.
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
 * Two modes: mode 1 drifts up then homes in on target; mode 2 is a group of points drifting
 * upward within startX plus or minus 20.
 */
public final class Particle {

   /**
    * The player chased in mode 1; if it is null, the next update removes the particle.
    */
   private Player target;
   /**
    * 1 when set by the first constructor, 2 by the second; update and draw branch on it.
    */
   private int mode;
   private int timer;
   
   private int x;
   private int y;
   private int startX;
   private int floorY;
   /**
    * 1 while climbing toward floorY, 2 while chasing the target.
    */
   private int phase;
   
   /**
    * Parallel per-point arrays, allocated only by the second constructor; dirs holds +1 or -1 for
    * each point's sideways step.
    */
   private int[] xs;
   private int[] ys;
   private int[] dirs;
   
   /**
    * Keeps connectToServer looping; it is cleared only after the server list is loaded.
    */
   public static boolean running;
   public static boolean reconnect;
   /**
    * The result of the last status line; the handshake is sent only while this is false.
    */
   public static boolean connected;
   public static Vector serverList;
   /**
    * Shared numeric table read by index everywhere, so changing one entry changes every place that
    * uses that index.
    */
   private static int[] constants;

   static {
      initConstants();
      serverList = new Vector();
   }

   private static void initConstants() {
      constants = new int[17];
      constants[0] = 40;
      constants[1] = 20;
      constants[2] = 1;
      constants[3] = 2;
      constants[4] = 5;
      constants[5] = 300;
      constants[6] = 0;
      constants[7] = 10;
      constants[8] = -1;
      constants[9] = 3;
      constants[10] = 100;
      constants[11] = 50;
      constants[12] = 4;
      constants[13] = -5;
      constants[14] = 1433;
      constants[15] = 1434;
      constants[16] = 8080;
   }
   public Particle(int x, int y, Player target) {
      this.x = x;
      this.y = y;
      this.startX = x;
      // floorY is a random height above the start, y minus (randomInt(40) + 20); for example, y
      // 200 with a random value of 15 gives 165.
      this.floorY = y - (NetHelper.randomInt(constants[0]) + constants[1]);
      this.phase = constants[2];
      this.mode = constants[2];
      this.target = target;
   }

   public Particle(int startX, int floorY) {
      this.phase = constants[2];
      this.mode = constants[3];
      this.startX = startX;
      this.floorY = floorY;
      this.xs = new int[constants[4]];
      this.ys = new int[constants[4]];
      this.dirs = new int[constants[4]];
      this.timer = constants[5];

      for(int i = constants[6]; i < this.xs.length; ++i) {
         // Each point starts near startX, between startX - 20 and startX + 20.
         this.xs[i] = NetHelper.randomRange(startX - constants[1], startX + constants[1]);
         this.ys[i] = floorY - constants[7];
         // Even-numbered points start moving right (+1) and odd-numbered points start moving left
         // (-1).
         this.dirs[i] = i % constants[3] == 0?constants[2]:constants[8];
      }

   }

   public final void update() {
      int i = constants[6];
      if(this.mode == constants[2]) {
         if(this.target == null) {
            GameState.particles.removeElement(this);
            return;
         }

         // Climb 2 per update, with x moving by 1 - tick % 3; timer is reset to 100 until the
         // climb ends, so the countdown starts only in the chase.
         if(this.phase == constants[2]) {
            if(this.y > this.floorY) {
               this.y -= constants[3];
               this.x += constants[2] - ClientUi.tick % constants[9];
            } else {
               this.phase = constants[3];
            }

            this.timer = constants[10];
            return;
         }

         --this.timer;
         // If the target is at least 50 away on both axes, the particle closes a tenth of the gap,
         // otherwise a quarter; a gap of (200, 100) moves it by (20, 10). Integer division stops
         // progress once a gap is below the divisor.
         if(NetHelper.abs(this.target.posX - this.x) >= constants[11] && NetHelper.abs(this.target.posY - this.y) >= constants[11]) {
            this.x += (this.target.posX - this.x) / constants[7];
            this.y += (this.target.posY - this.y) / constants[7];
         } else {
            this.x += (this.target.posX - this.x) / constants[12];
            this.y += (this.target.posY - this.y) / constants[12];
         }

         // The timer starts at 100 and drops by 1 per chase update, so it passes below 0 on the
         // 101st. The particle is then pinned half the target's height above posY, and is removed
         // at -6, five updates later.
         if(this.timer < 0) {
            this.x = this.target.posX;
            this.y = this.target.posY - this.target.height / constants[3];
            if(this.timer < constants[13]) {
               GameState.particles.removeElement(this);
               return;
            }
         } else if(NetHelper.abs(this.target.posX - this.x) < constants[7] && NetHelper.abs(this.target.posY - this.y) < constants[7]) {
            GameState.particles.removeElement(this);
            return;
         }
      } else if(this.mode == constants[3]) {
         for(i = constants[6]; i < this.xs.length; ++i) {
            // The rise varies each update, from 0 to 4 while tick is non-negative.
            this.ys[i] -= ClientUi.tick % constants[4];
            if(this.dirs[i] == constants[8]) {
               --this.xs[i];
            } else {
               ++this.xs[i];
            }

            // A point at or beyond the 20 limit reverses direction, so it moves back on the next
            // update.
            if(this.xs[i] > this.startX - constants[1] && this.xs[i] < this.startX + constants[1]) {
            ;
            } else {
               this.dirs[i] = -this.dirs[i];
            }

            // One point rising above zero removes the whole group, even though the other points
            // keep moving for the rest of this loop.
            if(this.ys[i] < 0) {
               GameState.particles.removeElement(this);
            }
         }

      }
   }

   public final void draw(ScaledGraphics g) {
      int i = constants[6];
      if(this.mode == constants[2]) {
         // tick % 5 of 3 or 4 picks the first image, and 0 to 2 picks the second.
         if(ClientUi.tick % constants[4] > constants[3]) {
            Painter.drawIcon(g, constants[14], this.x, this.y, constants[6], constants[9]);
         } else {
            Painter.drawIcon(g, constants[15], this.x, this.y, constants[6], constants[9]);
         }
      } else {
         // Any mode but 1 draws the point arrays, which only the second constructor fills.
         for(i = constants[6]; i < this.xs.length; ++i) {
            if(ClientUi.tick % constants[4] > constants[3]) {
               Painter.drawIcon(g, constants[14], this.xs[i], this.ys[i], constants[6], constants[9]);
            } else {
               Painter.drawIcon(g, constants[15], this.xs[i], this.ys[i], constants[6], constants[9]);
            }
         }

      }
   }

   /**
    * Blocks the calling thread until running is cleared; each pass opens a fresh socket.
    */
   public static void connectToServer() {
      // Retries every few seconds until the server list has been loaded.
      while(running) {
         try {
            if(!reconnect) {
               ClientUi.showConnecting();
            }

            // Waits 3120 ms before every attempt, including the first.
            Thread.sleep((long)(3 * 1040));
            String host = "203.0.113.10";
            int port = constants[16];

            try {
               Socket socket = SocketFactory.open(host, port);
               Throwable primary = null;

               try {
                  OutputStream out = socket.getOutputStream();
                  // Auto-flush is on, so the handshake println reaches the server right away.
                  PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, "UTF-8"), constants[2] != 0);
                  InputStream in = socket.getInputStream();
                  BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                  if(!connected) {
                     writer.println(Protocol.handshake);
                     reconnect = constants[2] != 0;
                  }

                  // A first line of "1" means accepted. If the stream ends here, readLine returns
                  // null and the call throws, which the outer catch reports.
                  connected = reader.readLine().trim().equals("1");
                  if(!connected) {
                     String message = reader.readLine();
                     ClientUi.showMessage(message);
                  } else {
                     String header = reader.readLine();
                     // The body is sent as a count line followed by that many lines, each rejoined
                     // with a newline.
                     int lineCount = Integer.parseInt(reader.readLine());
                     StringBuffer body = new StringBuffer();

                     for(int line = constants[6]; line < lineCount; ++line) {
                        body.append(reader.readLine()).append("\n");
                     }

                     String footer = reader.readLine();
                     // Header, body and footer are queued in that order, so consumers can read
                     // them as a triple.
                     MessageQueue.messages.addElement(header);
                     MessageQueue.messages.addElement(body.toString());
                     MessageQueue.messages.addElement(footer);
                     // Two comma-separated lines follow: full server entries first, then display
                     // names added to serverList.
                     String serverData = reader.readLine();
                     String serverNames = reader.readLine();
                     String[] names = NetHelper.split(serverNames, ",");

                     for(int n = constants[6]; n < names.length; ++n) {
                        serverList.addElement(names[n].trim());
                     }

                     ClientUi.activeDialog = null;

                     try {
                        String[] servers = NetHelper.split(serverData, ",");
                        MainMidlet.itemNames = new String[servers.length];
                        MainMidlet.itemHosts = new String[servers.length];
                        MainMidlet.itemPorts = new short[servers.length];
                        MainMidlet.itemTypes = new byte[servers.length];
                        MainMidlet.itemIds = new int[servers.length];

                        // An entry such as "A:h:123:1" gives name A, host h, port 123 and type 1.
                        for(int s = constants[6]; s < servers.length; ++s) {
                           // Each entry is colon-separated: name, host, port (a short) and type (a
                           // byte); its id is its position.
                           String[] fields = NetHelper.split(servers[s].trim(), ":");
                           MainMidlet.itemNames[s] = fields[constants[6]];
                           MainMidlet.itemHosts[s] = fields[constants[2]];
                           MainMidlet.itemPorts[s] = Short.parseShort(fields[constants[3]]);
                           MainMidlet.itemTypes[s] = Byte.parseByte(fields[constants[9]]);
                           MainMidlet.itemIds[s] = s;
                        }

                        MainMidlet.saveServerList();
                        Loader.load();
                        ClientUi.refresh();
                        ClientUi.serverScreen.activate();
                        // Clearing running ends the loop. If any entry fails to parse, the catch
                        // below skips this and the loop tries again.
                        running = (constants[6] != 0);
                     } catch (Exception listError) {
                        ClientUi.showMessage("L\u1ed7i load danh s\u00e1ch server");
                     }
                  }
               } catch (Throwable failure) {
                  primary = failure;
                  throw failure;
               } finally {
                  if(socket != null) {
                     if(primary != null) {
                        try {
                           socket.close();
                        } catch (Throwable closeError) {
                           primary.addSuppressed(closeError);
                        }
                     } else {
                        socket.close();
                     }
                  }

               }
            } catch (Exception connectError) {
               // A connect or read failure is printed and shown to the user; the while loop then
               // retries after the next wait.
               connectError.printStackTrace();
               ClientUi.showMessage("Kh\u00f4ng th\u1ec3 k\u1ebft n\u1ed1i t\u1edbi server");
            }
         } catch (Exception retryError) {
            // Ignored; the next pass tries again.
         }
      }
   }
}
