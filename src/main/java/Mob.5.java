public final class Mob extends Actor {
  public int amount;
  public int direction = Mob.constants[0];
  private long baseTime;
  private int actionTimer;
  public boolean active;
  private byte verticalState;
  private Room home;
  public int typeId;
  public short id;
  private static int[] constants;
  private int frameStep;
  public int state;
  public int baseY;
  public boolean grounded;
  public static AnimationFrame[] actions;
  private byte spriteFrame;
  private int roomTicks;
  public boolean busy;
  public boolean flagged;
  private Mob leader;
  private int recoilTicks;
  private byte spriteFlags;
  public boolean disabled;
  private boolean movingLeft;
  private int recoilForce;
  private int frameIndex;
  public int posY;
  private int recoilStep;
  private int verticalDirection = Mob.constants[0];
  private static long epochOffset;
  public int posX;
  public Player primaryFont;
  private Player guard;
  private boolean movingRight;
  public Player enemy;
  public short height;
  public short width;
  private short spriteId;
  public boolean animated;
  public int flags;
  public int health;
  public int baseX;

  public final void setLeader(Mob leader) {
    this.leader = leader;
  }

  public final void setHome(Player home) {
    this.guard = home;
  }

  private static boolean isZero(int value) {
    return value == 0;
  }

  public final void refreshState() {
    if (isPositive(this.health)) {
      this.actionTimer = constants[45];
      this.state = constants[46];
    }
  }

  // Picks the idle frame from the template and counts down the action timer.
  private void chooseAction() {
    // Nothing in this method runs while the game is paused, so the action timer does not count
    // down then.
    if (isZero(GameState.paused ? 1 : 0)) {
      int action;
      if (isNonZero(this.animated ? 1 : 0)) {
        if (isEqual(this.getTemplate().kind, constants[92])) {
          action = constants[17];
        } else if (isEqual(this.getTemplate().kind, constants[89])) {
          action = constants[17];
        } else if (isEqual(this.getTemplate().kind, constants[71])) {
          action = constants[45];
        } else if (isEqual(this.getTemplate().kind, constants[79])) {
          action = constants[54];
        } else {
          action = constants[43];
        }
      } else {
        action = constants[2];
      }
      // Holds the frame picked from the animated flag; the kind checks below then replace it for
      // many template kinds.
      this.frameIndex = action;
      if (isNotEqual(this.getTemplate().kind, constants[19])
          && isNotEqual(this.getTemplate().kind, constants[20])) {
        if (isEqual(this.getTemplate().kind, constants[75])) {
          this.frameIndex = constants[111];
        } else if (isNotEqual(this.getTemplate().kind, constants[107])
            && isNotEqual(this.getTemplate().kind, constants[33])
            && isNotEqual(this.getTemplate().kind, constants[108])
            && isNotEqual(this.getTemplate().kind, constants[109])
            && isNotEqual(this.getTemplate().kind, constants[110])) {
          if (isNotEqual(this.getTemplate().kind, constants[4])
              && isNotEqual(this.getTemplate().kind, constants[21])
              && isNotEqual(this.getTemplate().kind, constants[7])
              && isNotEqual(this.getTemplate().kind, constants[5])
              && isNotEqual(this.getTemplate().kind, constants[22])) {
            if (isNotEqual(this.getTemplate().kind, constants[31])
                && isNotEqual(this.getTemplate().kind, constants[32])) {
              if (isNotEqual(this.getTemplate().kind, constants[25])
                  && isNotEqual(this.getTemplate().kind, constants[24])
                  && isNotEqual(this.getTemplate().kind, constants[27])
                  && isNotEqual(this.getTemplate().kind, constants[8])) {
                if (isEqual(this.getTemplate().kind, constants[42])) {
                  this.frameIndex = constants[43];
                } else if (isEqual(this.getTemplate().kind, constants[26])) {
                  this.frameIndex = constants[18];
                } else if (isEqual(this.getTemplate().kind, constants[6])) {
                  this.frameIndex = constants[9];
                }
              } else {
                this.frameIndex = constants[45];
              }
            } else {
              this.frameIndex = constants[44];
            }
          } else {
            this.frameIndex = constants[46];
          }
        } else {
          this.frameIndex = constants[13];
        }
      } else {
        this.frameIndex = constants[13];
      }
      // The timer counts down once per call; the outcome below is decided on the first call where
      // it is no longer positive.
      this.actionTimer -= constants[0];
      if (isPositive(this.actionTimer)) {
        if (isNonZero(actions[this.typeId].movementType)
            && isGreater(this.posX, this.baseX - actions[this.typeId].range)) {
          // nothing to do while the timer runs
        }
      } else {
        // && binds tighter than ||, so this branch runs when the enemy is set and the mob is
        // flagged, or whenever health is zero.
        if (isNotNull(this.enemy) && !isZero(this.flagged ? 1 : 0)
            || !isNonZero(this.health)) {
          this.state = constants[0];
          // The push comes from the enemy's facing shifted left, so it points the way the enemy
          // faces.
          this.recoilForce = this.enemy.facing << constants[13];
          this.recoilTicks = constants[112];
          this.recoilStep = constants[1];
        } else {
          this.state = constants[18];
          if (isNotNull(this.enemy)) {
            // Turns to the opposite of the enemy's facing.
            this.direction = -this.enemy.facing;
            // Only horizontal distance counts here; the vertical gap is ignored.
            if (isLess(GameUtil.abs(this.posX - this.enemy.posX), constants[47])) {
              this.state = constants[2];
            }
          }
          this.recoilStep = this.recoilForce = this.recoilTicks = constants[1];
          this.actionTimer = constants[1];
        }
        // The enemy is cleared on every expiry, so each expiry uses it at most once.
        this.enemy = null;
      }
    }
  }

  public final void setSprite(short s, byte b, byte b2) {
    this.spriteId = s;
    this.spriteFrame = b;
    this.spriteFlags = b2;
  }

  /**
   * Entering a room clears any recoil, resets the state and restarts the room tick count.
   */
  public final void setRoom(Room room) {
    this.home = room;
    this.recoilTicks = constants[1];
    this.recoilForce = constants[1];
    this.state = constants[13];
    this.roomTicks = constants[0];
  }

  // Moves the mob by its template's movement type and picks the frame to show.
  private void updateMovement() {
    try {
      // The pause check comes first so a paused game freezes position, direction and frame
      // together.
      if (isZero(GameState.paused ? 1 : 0)) {
         if (isNonZero(this.flagged ? 1 : 0)) {
            this.state = constants[0];
            // This reads the enemy's facing, so a flagged mob needs an enemy set. If it throws,
            // the catch below skips the rest of this step.
            this.recoilForce = this.enemy.facing << constants[13];
            this.recoilTicks = constants[112];
            this.recoilStep = constants[1];
         }

         if (isZero(this.disabled ? 1 : 0)) {
            // A grounded or busy mob does not move; the else branch only sets its frame.
            if (isZero(this.grounded ? 1 : 0) && isZero(this.busy ? 1 : 0)) {
               int xMove;
               switch (actions[this.typeId].movementType) {
                  case 0:
                     if (isEqual(this.typeId, constants[21])) {
                        this.state = constants[17];
                     }

                     this.frameIndex = constants[1];
                     return;
                  case 1:
                  case 2:
                  case 3:
                     // At the lowest speed the mob skips every tick where tick % constants[2]
                     // equals constants[0], so it moves on fewer ticks.
                     if (isEqual(xMove = actions[this.typeId].speed, constants[0])) {
                        if (isEqual(ClientUi.tick % constants[2], constants[0])) {
                           return;
                        }
                     } else if (isGreater(xMove, constants[2])) {
                        // Faster types add id % constants[2], so mobs of one type with different
                        // ids move at slightly different speeds. The byte cast wraps results
                        // outside -128..127.
                        xMove = (byte) (xMove + this.id % constants[2]);
                     } else if (isEqual(ClientUi.tick % constants[2], constants[0])
                           && isNonZero(actions[this.typeId].speed)) {
                        xMove = (byte) (xMove - constants[0]);
                     }

                     this.posX += xMove * this.direction;
                     // Drawing a value that hits exactly range / constants[13] starts a random
                     // state change and records the time it began in baseTime.
                     if (isEqual(GameUtil.randomRange(constants[1], actions[this.typeId].range),
                           actions[this.typeId].range / constants[13])) {
                        this.state = constants[2];
                        this.baseTime = System.currentTimeMillis();
                     }

                     // Patrol is limited to baseX - range .. baseX + range. Going past either edge
                     // flips the direction back inward.
                     if (isGreater(this.posX, this.baseX + actions[this.typeId].range)) {
                        this.direction = constants[3];
                        // This is true when typeId equals constants[4] or constants[7]. Only those
                        // types change state at an edge; recoilTicks is cleared only for them in
                        // this case.
                        if (!isNotEqual(this.typeId, constants[4]) || isEqual(this.typeId, constants[7])) {
                           this.state = constants[17];
                           this.recoilTicks = constants[1];
                        }
                     } else if (isLess(this.posX, this.baseX - actions[this.typeId].range)) {
                        this.direction = constants[0];
                        if (!isNotEqual(this.typeId, constants[4]) || isEqual(this.typeId, constants[7])) {
                           this.state = constants[17];
                           this.recoilTicks = constants[1];
                        }
                     }

                     if (isZero(this.animated ? 1 : 0)) {
                        if (isLess(this.typeId, constants[4])) {
                           int frame;
                           // Types below constants[4] that are not animated switch between two
                           // frames by tick % constants[45].
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              frame = constants[1];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getFlagAt(ClientUi.tick);
                        return;
                     }

                     // An animated mob shows the frame for frameStep from the type's table.
                     // frameStep must stay inside that table, or the step is dropped by the catch.
                     this.frameIndex = actions[this.typeId].frames[this.frameStep];
                     return;
                  case 4:
                     if (isLess(this.typeId, constants[113])) {
                        xMove = (byte) (actions[this.typeId].speed + this.id % constants[2]);
                        this.posX += xMove * this.direction;
                        // Vertical movement happens only on some ticks and never for the four
                        // listed type ids. verticalState is set only when it does.
                        if (isGreater(ClientUi.tick % constants[43], constants[2])
                              && isNotEqual(this.typeId, constants[114]) && isNotEqual(this.typeId, constants[115])
                              && isNotEqual(this.typeId, constants[116]) && isNotEqual(this.typeId, constants[117])) {
                           this.verticalState = (byte) constants[3];
                           this.posY += xMove * this.verticalDirection;
                        }

                        if (isGreater(this.posX, this.baseX + actions[this.typeId].range)) {
                           this.direction = constants[3];
                           if (!isNotEqual(this.typeId, constants[5]) || isEqual(this.typeId, constants[6])) {
                              this.state = constants[17];
                           }

                           this.recoilTicks = constants[1];
                        } else if (isLess(this.posX, this.baseX - actions[this.typeId].range)) {
                           this.direction = constants[0];
                           if (!isNotEqual(this.typeId, constants[5]) || isEqual(this.typeId, constants[6])) {
                              this.state = constants[17];
                           }

                           this.recoilTicks = constants[1];
                        }

                        // The vertical band is asymmetric: it is fixed at baseY + constants[47] on
                        // one side. The other edge moves with tick % constants[43], so the turning
                        // height shifts from tick to tick.
                        if (isGreater(this.posY, this.baseY + constants[47])) {
                           this.verticalDirection = constants[3];
                        } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                           this.verticalDirection = constants[0];
                        }

                        if (isNonZero(this.animated ? 1 : 0)) {
                           this.frameIndex = actions[this.typeId].frames[this.frameStep];
                           return;
                        }

                        if (isLess(this.typeId, constants[4])) {
                           int frame;
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              frame = constants[1];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getFlagAt(ClientUi.tick);
                        return;
                     }

                     // This branch runs when the type id is at or above constants[113] and
                     // primaryFont is set. Its movement is tied to that player.
                     if (isNotNull(this.primaryFont)) {
                        xMove = actions[this.typeId].speed;
                        short yMove = actions[this.typeId].speed;
                        if (isNotEqual(this.primaryFont.state, constants[0])
                              && isNotEqual(this.primaryFont.state, constants[44])
                              && isGreater(
                                    distance(this.posX, this.posY, this.primaryFont.posX, this.primaryFont.posY),
                                    actions[this.typeId].range)) {
                           // When the player is in any other state and is farther than range away,
                           // the mob speeds up by constants[2].
                           xMove = (byte) (actions[this.typeId].speed + constants[2]);
                        }

                        xMove = (byte) (xMove + this.id % constants[2]);
                        yMove = (byte) (yMove + this.id % constants[2]);
                        // In those player states the patrol edges are enforced directly and both
                        // latch flags are cleared.
                        if (isNotEqual(this.primaryFont.state, constants[0])
                              && isNotEqual(this.primaryFont.state, constants[44])) {
                           this.movingLeft = constants[1] != 0;
                           this.movingRight = constants[1] != 0;
                           if (isAtMost(this.posX, this.baseX + actions[this.typeId].range)) {
                              if (isLess(this.posX, this.baseX - actions[this.typeId].range)) {
                                 this.direction = constants[0];
                                 if (!isNotEqual(this.typeId, constants[5]) || isEqual(this.typeId, constants[6])) {
                                    this.state = constants[17];
                                 }

                                 this.recoilTicks = constants[1];
                              }
                           } else {
                              this.direction = constants[3];
                              if (!isNotEqual(this.typeId, constants[5]) || isEqual(this.typeId, constants[6])) {
                                 this.state = constants[17];
                              }

                              this.recoilTicks = constants[1];
                           }
                        } else if (isAtLeast(this.posX - this.baseX, actions[this.typeId].range)) {
                           this.movingRight = constants[0] != 0;
                           this.movingLeft = constants[1] != 0;
                        } else if (isAtLeast(this.baseX - this.posX, actions[this.typeId].range)) {
                           this.movingLeft = constants[0] != 0;
                           this.movingRight = constants[1] != 0;
                        }

                        // movingLeft is applied after movingRight, so if both are set it decides
                        // the direction.
                        if (isNonZero(this.movingRight ? 1 : 0)) {
                           this.direction = constants[3];
                        }

                        if (isNonZero(this.movingLeft ? 1 : 0)) {
                           this.direction = constants[0];
                        }

                        this.posX += xMove * this.direction;
                        if (isGreater(ClientUi.tick % constants[43], constants[2])
                              && isNotEqual(this.typeId, constants[114]) && isNotEqual(this.typeId, constants[115])
                              && isNotEqual(this.typeId, constants[116]) && isNotEqual(this.typeId, constants[117])) {
                           this.verticalState = (byte) constants[3];
                           this.posY += yMove * this.verticalDirection;
                        }

                        if (isGreater(this.posY, this.baseY + constants[47])) {
                           this.verticalDirection = constants[3];
                        } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                           this.verticalDirection = constants[0];
                        }

                        if (isZero(this.animated ? 1 : 0)) {
                           if (isLess(this.typeId, constants[4])) {
                              int frame;
                              if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                                 frame = constants[1];
                              } else {
                                 frame = constants[0];
                              }
                              this.frameIndex = frame;
                              return;
                           }

                           this.frameIndex = this.getFlagAt(ClientUi.tick);
                           return;
                        }
                     }
                     return;
                  case 5:
                     xMove = (byte) (actions[this.typeId].speed + this.id % constants[2]);
                     this.posX += xMove * this.direction;
                     // The vertical step adds (tick + id) % constants[2] on top of the horizontal
                     // speed, so height changes vary by tick and by mob.
                     xMove = (byte) (xMove + (ClientUi.tick + this.id) % constants[2]);
                     if (isGreater(ClientUi.tick % constants[43], constants[2])) {
                        this.posY += xMove * this.verticalDirection;
                     }

                     if (isGreater(this.posX, this.baseX + actions[this.typeId].range)) {
                        this.direction = constants[3];
                        // In this movement type reaching an edge always changes state:
                        // constants[17] for the two listed types, constants[2] for all others.
                        if (isNotEqual(this.typeId, constants[5]) && isNotEqual(this.typeId, constants[6])) {
                           this.state = constants[2];
                        } else {
                           this.state = constants[17];
                        }

                        this.recoilTicks = constants[1];
                     } else if (isLess(this.posX, this.baseX - actions[this.typeId].range)) {
                        this.direction = constants[0];
                        if (isNotEqual(this.typeId, constants[5]) && isNotEqual(this.typeId, constants[6])) {
                           this.state = constants[2];
                        } else {
                           this.state = constants[17];
                        }

                        this.recoilTicks = constants[1];
                     }

                     if (isGreater(this.posY, this.baseY + constants[47])) {
                        this.verticalDirection = constants[3];
                     } else if (isLess(this.posY, this.baseY - (constants[52] + ClientUi.tick % constants[43]))) {
                        this.verticalDirection = constants[0];
                     }

                     // When the new position is blocked, the vertical direction is always flipped.
                     // On ticks past constants[18] in the constants[43] cycle, the y position is
                     // also snapped by Cache.adjustY and the state changes.
                     if (isNonZero(Cache.isBlocked(this.posX, this.posY, constants[2]) ? 1 : 0)) {
                        if (isGreater(ClientUi.tick % constants[43], constants[18])) {
                           this.posY = Cache.adjustY(this.posY);
                           this.state = constants[45];
                           this.recoilTicks = constants[1];
                        }

                        this.verticalDirection = constants[3];
                     }

                     if (isZero(this.animated ? 1 : 0)) {
                        if (isLess(this.typeId, constants[4])) {
                           int frame;
                           if (isGreater(ClientUi.tick % constants[45], constants[0])) {
                              // This movement type switches between frames constants[13] and
                              // constants[0], not constants[1] and constants[0] as the other types
                              // do.
                              frame = constants[13];
                           } else {
                              frame = constants[0];
                           }
                           this.frameIndex = frame;
                           return;
                        }

                        this.frameIndex = this.getFlagAt(ClientUi.tick);
                        return;
                     }

                     this.frameIndex = actions[this.typeId].frames[this.frameStep];
                     break;
                  default:
                     break;
               }
            } else {
               this.frameIndex = constants[1];
            }
         }
      }
    } catch (Exception ex) {
      // any failure just skips this movement step
      return;
    }
  }

  private static boolean isNotNull(Object value) {
    return value != null;
  }
}
