/**
 * A world actor driven one tick at a time by update(), which runs a state machine over case 1
 * through case 9 using the shared action table.
 */
public final class Mob extends Actor {
   public int actionType;
   public boolean flipped;
   private long baseTime;
   private int animPhase;
   public boolean active;
   public boolean animated;
   private Room room;
   public int actionIndex;
   private long lastFrameTime;
   /**
    * Used as a per-mob remainder source that staggers state timers in case 2 and case 4.
    */
   public short code;
   private int animFrame;
   public int state;
   private MessageList messageQueue;
   private Mob leader;
   /**
    * Reused per state: vertical speed in case 1 and case 6, a wait counter in case 2 and case 4,
    * and the approach/return phase flag in case 3.
    */
   private int animTimer;
   public boolean stunned;
   private int frameIndex;
   /**
    * Bounce lockout in case 1, counted down by constants[0] per tick while positive.
    */
   private int cooldown;
   /**
    * Both field initializers index the static constants array, so it must be filled before the
    * first Mob is constructed.
    */
   private int listIndex = constants[0];
   public short height;
   private Player guard;
   public short dir;
   private boolean firstRun;
   private short attackDamage;
   public static Player localPlayer;
   /**
    * Destination selector for case 3: false means the target and constants[0] means the room.
    */
   private int animIndex;
   private static byte[][] frameTable;
   /**
    * Added to baseTime before the wall-clock test in case 2.
    */
   private static long epochOffset;
   private Player target;
   private static int[] constants;
   public static AnimationFrame[] actions;
   public int cooldown2;
   public boolean active3;
   public boolean grounded;
   /**
    * targetX and targetY form the anchor point a mob in case 3 returns to and may not stray from
    * by more than its action's range. Case 6 uses targetY as the landing height.
    */
   public int targetY;
   public boolean active2;
   public int offsetY;
   public int bodyWidth;
   public int posY;
   public int blendMode;
   /**
    * Horizontal speed while falling in case 1 and an approach tick counter in case 3. Both uses
    * reset it to constants[1].
    */
   private int anchorX;
   public int targetX;
   public int bodyHeight;
   public int posX;
   public int dirOffset = constants[0];

   public final void update() {
      // the mob only acts while its action and current frame exist
      int canAct;
      // Animated mobs skip the frameIndex bounds check because their frameIndex is taken from
      // idleFrames or moveFrames in the states below.
      checkFrame: {
         // actionIndex is not range-checked, so a value outside actions throws
         // ArrayIndexOutOfBoundsException before any state logic runs.
         if(isNull(actions[this.actionIndex])) {
            canAct = constants[1];
         } else if(isNull(actions[this.actionIndex].frames)) {
            canAct = constants[1];
         } else {
            if(isFalse(this.animated?1:0)) {
               if(isAtLeast(this.frameIndex, actions[this.actionIndex].frames.length)) {
                  canAct = constants[1];
                  break checkFrame;
               }

               if(isNull(actions[this.actionIndex].frames[this.frameIndex])) {
                  canAct = constants[1];
                  break checkFrame;
               }
            }

            // A zero state gives constants[1], the same value as every missing-data branch. Such a
            // mob is treated exactly like one without frame data and does nothing this tick.
            canAct = isNonZero(this.state)?constants[0]:constants[1];
         }
      }

      if(isNonZero(canAct)) {
         // With no target, actions constants[4], constants[5] and constants[6] are forced into
         // state constants[9]. This happens before the switch, which sees the new state on the
         // same tick.
         if(isNull(this.target) && (!notEquals(this.actionIndex, constants[4]) || !notEquals(this.actionIndex, constants[5]) || isEqual(this.actionIndex, constants[6]))) {
            this.state = constants[9];
         }

         // When neither holds, nothing else runs this tick: no state step, no updateSkill, no
         // removal and no applyState.
         if(!isNull(this.messageQueue) || isFalse(actions[this.actionIndex].range)) {
            // A pending hit is delivered before the state step, except in state constants[13].
            // Dropping target afterwards means a later tick cannot deliver it again, and every
            // attack below clears flipped the same way.
            if(notEquals(this.state, constants[13]) && isNonZero(this.flipped?1:0)) {
               if(isNotNull(this.target)) {
                  this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                  this.target = null;
               }

               this.flipped = constants[1] != 0;
            }

            // A non-positive blendMode overrides whatever state the mob was in, unless code equals
            // constants[3]. The same blendMode test at the end of update() removes the mob once
            // firstRun is set.
            if(isNotPositive(this.blendMode) && notEquals(this.code, constants[3])) {
               this.state = constants[0];
            }

            states:
            switch(this.state) {
            case 1:
               this.active = constants[1] != 0;
               this.grounded = constants[1] != 0;
               this.active2 = constants[1] != 0;
               this.stunned = constants[1] != 0;
               this.active3 = constants[1] != 0;
               if(notEquals(this.actionIndex, constants[14]) && notEquals(this.actionIndex, constants[15])) {
                  // thrown: falls faster each tick and drifts sideways until it leaves the level
                  this.animTimer += constants[0];
                  this.posY += this.animTimer;
                  // anchorX is the horizontal speed. Above view level constants[16] it grows in
                  // its current direction every constants[17]th tick. Otherwise it shrinks toward
                  // zero every constants[2]th tick. Speeds between constants[3] and constants[0]
                  // inclusive are left alone in both cases.
                  if(isNotNull(localPlayer)) {
                     if(isNotNull(localPlayer.client)) {
                        if(isGreater(localPlayer.client.view.level, constants[16])) {
                           // The modulo divisor must be non-zero, or this throws
                           // ArithmeticException.
                           if(isFalse(GameClock.tickCounter % constants[17])) {
                              if(isGreater(this.anchorX, constants[0])) {
                                 this.anchorX += constants[18];
                              } else if(isLess(this.anchorX, constants[3])) {
                                 this.anchorX -= constants[18];
                              }
                           }
                        } else if(isFalse(GameClock.tickCounter % constants[2])) {
                           if(isGreater(this.anchorX, constants[0])) {
                              this.anchorX -= constants[0];
                           } else if(isLess(this.anchorX, constants[3])) {
                              this.anchorX += constants[0];
                           }
                        }
                     }
                  } else if(isNotNull(((Player)null).getTargetPlayer()) && isNotNull(((Player)null).getTargetPlayer().client)) {
                     if(isGreater(((Player)null).getTargetPlayer().client.view.level, constants[16])) {
                        if(isFalse(GameClock.tickCounter % constants[17])) {
                           if(isGreater(this.anchorX, constants[0])) {
                              this.anchorX += constants[18];
                           } else if(isLess(this.anchorX, constants[3])) {
                              this.anchorX -= constants[18];
                           }
                        }
                     } else if(isFalse(GameClock.tickCounter % constants[2])) {
                        if(isGreater(this.anchorX, constants[0])) {
                           this.anchorX -= constants[0];
                        } else if(isLess(this.anchorX, constants[3])) {
                           this.anchorX += constants[0];
                        }
                     }
                  }

                  this.posX += this.anchorX;
                  int frame;
                  // The first matching action index sets the frame. The walk and approach chains
                  // in case 2 and case 3 list many of the same indices, so a new action usually
                  // has to be added to all three.
                  if(notEquals(this.actionIndex, constants[19]) && notEquals(this.actionIndex, constants[20])) {
                     if(notEquals(this.actionIndex, constants[4]) && notEquals(this.actionIndex, constants[21]) && notEquals(this.actionIndex, constants[7]) && notEquals(this.actionIndex, constants[5]) && notEquals(this.actionIndex, constants[22]) && notEquals(this.actionIndex, constants[23])) {
                        if(notEquals(this.actionIndex, constants[24]) && notEquals(this.actionIndex, constants[25]) && notEquals(this.actionIndex, constants[26]) && notEquals(this.actionIndex, constants[27]) && notEquals(this.actionIndex, constants[28]) && notEquals(this.actionIndex, constants[29]) && notEquals(this.actionIndex, constants[30])) {
                           if(notEquals(this.actionIndex, constants[31]) && notEquals(this.actionIndex, constants[32])) {
                              if(isEqual(this.actionIndex, constants[6])) {
                                 frame = constants[9];
                              } else if(notEquals(this.actionIndex, constants[33]) && notEquals(this.actionIndex, constants[34]) && notEquals(this.actionIndex, constants[35]) && notEquals(this.actionIndex, constants[36]) && notEquals(this.actionIndex, constants[37]) && notEquals(this.actionIndex, constants[38]) && notEquals(this.actionIndex, constants[39])) {
                                 if(isEqual(this.actionIndex, constants[40])) {
                                    frame = constants[17];
                                 } else if(isEqual(this.actionIndex, constants[41])) {
                                    frame = constants[18];
                                 } else if(isEqual(this.actionIndex, constants[42])) {
                                    frame = constants[43];
                                 } else {
                                    frame = isNonZero(this.animated?1:0)?constants[43]:constants[2];
                                 }
                              } else {
                                 frame = constants[13];
                              }
                           } else {
                              frame = constants[44];
                           }
                        } else {
                           frame = constants[45];
                        }
                     } else {
                        frame = constants[46];
                     }
                  } else {
                     frame = constants[44];
                  }

                  this.frameIndex = frame;
                  // Bounds are tile limits scaled by constants[47]. The top edge is not checked,
                  // so a mob bounced upward stays in this branch.
                  if(isAtMost(this.posY, World.maxRow * constants[47]) && isAtLeast(this.posX, World.minColumn * constants[47]) && !isGreater(this.posX, World.maxColumn * constants[47])) {
                     // A bounce needs cooldown to be zero and all bits of constants[2] set in the
                     // tile flags. The cooldown of constants[49] ticks keeps the mob from bouncing
                     // again on the same tile on the next ticks.
                     if(isFalse(this.cooldown) && isEqual(TileMap.getTileFlags(this.posX, this.posY) & constants[2], constants[2])) {
                        // A speed v at or below constants[45] becomes -v. A faster mob is given
                        // the fixed speed constants[48] instead of a mirrored one.
                        this.animTimer = isGreater(this.animTimer, constants[45])?constants[48]:-this.animTimer;
                        this.cooldown = constants[49];
                     }

                     if(isPositive(this.cooldown)) {
                        this.cooldown -= constants[0];
                     }
                     // Leaves the state switch, so the reset below runs only after the mob has
                     // crossed the bounds checked above.
                     break;
                  }

                  // The mob has left the scaled world bounds. It is reset to position
                  // constants[1], gets its blendMode back from the template and drops to state
                  // constants[1]. The return skips updateSkill, the removal check and applyState
                  // for this tick.
                  this.animTimer = constants[1];
                  this.anchorX = constants[1];
                  this.posX = this.posY = constants[1];
                  this.blendMode = this.getTemplate().blendMode;
                  this.state = constants[1];
                  if(isLess(this.actionIndex, constants[4])) {
                     this.frameIndex = constants[1];
                  } else {
                     this.frameIndex = this.getFrameValue(GameClock.tickCounter);
                  }

                  this.animPhase = constants[1];
                  return;
               }

               // Only actions constants[14] and constants[15] get here. They leave the state after
               // more than 1200 wall-clock milliseconds since lastFrameTime, independent of the
               // tick rate.
               if(isPositive(compareLong(System.currentTimeMillis() - this.lastFrameTime, 1200L))) {
                  this.state = constants[1];
               }
               break;
            case 2: {
               this.animPhase = constants[1];
               if(isNonZero(this.animated?1:0) && isGreater(this.actionIndex, constants[20])) {
                  if(isNotNull(actions[this.actionIndex].idleFrames)) {
                     this.animTimer += constants[0];
                     if(isFalse(GameClock.tickCounter % constants[2])) {
                        this.animFrame += constants[0];
                     }

                     // The wrap is checked before the read, so the index stays in bounds. An empty
                     // idleFrames array still fails at index constants[1].
                     if(isAtLeast(this.animFrame, actions[this.actionIndex].idleFrames.length)) {
                        this.animFrame = constants[1];
                     }

                     this.frameIndex = actions[this.actionIndex].idleFrames[this.animFrame];
                     // code staggers the wait per mob. With c = constants[43], a code of c + 2
                     // leaves after more than c + 2 ticks. A negative code gives a negative
                     // remainder in Java and a shorter wait. The wall-clock test also holds the
                     // mob until baseTime + epochOffset.
                     if(isGreater(this.animTimer, constants[43] + this.code % constants[43]) && isNotNegative(compareLong(System.currentTimeMillis() - (this.baseTime + epochOffset), 0L))) {
                        this.state = constants[18];
                        this.animTimer = constants[1];
                     }
                  }
                  // This break leaves the state switch even when idleFrames is null. Such a mob
                  // only has animPhase reset.
                  break;
               }

               switch(actions[this.actionIndex].type) {
               case 0:
               case 1:
               case 2:
               case 3:
                  if(notEquals(this.actionIndex, constants[19]) && notEquals(this.actionIndex, constants[20])) {
                     if(notEquals(this.actionIndex, constants[31]) && notEquals(this.actionIndex, constants[6]) && notEquals(this.actionIndex, constants[21]) && notEquals(this.actionIndex, constants[7]) && notEquals(this.actionIndex, constants[5]) && notEquals(this.actionIndex, constants[22]) && notEquals(this.actionIndex, constants[25]) && notEquals(this.actionIndex, constants[26]) && notEquals(this.actionIndex, constants[32]) && notEquals(this.actionIndex, constants[27])) {
                        if(notEquals(this.actionIndex, constants[4]) && notEquals(this.actionIndex, constants[5])) {
                           if(isEqual(this.actionIndex, constants[42])) {
                              this.frameIndex = constants[45];
                           } else {
                              int currentAction = this.actionIndex;
                              int step = constants[0];
                              this.frameIndex = constants[1];
                           }
                        } else {
                           this.frameIndex = constants[44];
                        }
                     } else {
                        this.frameIndex = constants[0];
                     }
                  } else {
                     this.frameIndex = constants[0];
                  }

                  this.animTimer += constants[0];
                  if(isGreater(this.animTimer, constants[43] + this.code % constants[43]) && isNotNegative(compareLong(System.currentTimeMillis() - (this.baseTime + epochOffset), 0L))) {
                     this.state = constants[18];
                  }

                  if(isNonZero(this.animated?1:0)) {
                     // Animated mobs override the chosen frame with a two-frame alternation based
                     // on the tick counter modulo constants[50].
                     this.frameIndex = isGreater(GameClock.tickCounter % constants[50], constants[0])?constants[1]:constants[0];
                  }
                  // The label exits the outer switch directly. A plain break would only leave the
                  // inner switch and would then reach the outer break anyway.
                  break states;
               case 4:
               case 5:
                  if(isFalse(this.animated?1:0)) {
                     if(isLess(this.actionIndex, constants[4])) {
                        this.frameIndex = isGreater(GameClock.tickCounter % constants[45], constants[0])?constants[1]:constants[0];
                     } else {
                        this.frameIndex = this.getFlagAt(GameClock.tickCounter);
                     }
                  } else {
                     // animFrame is not wrapped here, so it must already be inside idleFrames from
                     // an earlier state.
                     this.frameIndex = actions[this.actionIndex].idleFrames[this.animFrame];
                  }

                  this.animTimer += constants[0];
                  // There is no base wait, only code % constants[13]. A negative code gives a
                  // negative threshold, so the mob leaves on its first tick here.
                  if(isGreater(this.animTimer, this.code % constants[13])) {
                     this.state = constants[18];
                  }
                  break;
               default:
                  break;
               }
               break;
            }
            case 3: {
               // With a leader or guard set, the mob only follows its leader. Without either, a
               // non-negative attackDamage hands control to followTarget().
               if(isNull(this.leader) && isNull(this.guard)) {
                  if(isNegative(this.attackDamage)) {
                     if(isNonZero(this.animated?1:0) && isGreater(this.actionIndex, constants[20])) {
                        if(isNotNull(actions[this.actionIndex].moveFrames)) {
                           // animTimer is the phase flag. False means approaching the destination,
                           // and constants[0] means returning to the anchor point targetX/targetY.
                           if(isFalse(this.animTimer)) {
                              int destX = constants[1];
                              int destY = constants[1];
                              // animIndex picks the destination: false means the target's position
                              // and constants[0] means the room start. target or room must
                              // therefore be non-null for the matching value. Any other value
                              // leaves both coordinates at constants[1].
                              if(isFalse(this.animIndex)) {
                                 destX = this.target.posX;
                                 destY = this.target.posY;
                              } else if(isEqual(this.animIndex, constants[0])) {
                                 destX = this.room.startX;
                                 destY = this.room.startY;
                              }

                              if(isFalse(GameClock.tickCounter % constants[2])) {
                                 this.animFrame += constants[0];
                              }

                              // The moveFrames[constants[0]] row is used while the mob is far on
                              // both axes, and the moveFrames[constants[1]] row otherwise. Each
                              // wrap check uses the row about to be read, so a shared animFrame
                              // stays in bounds. Finishing a row ends the approach.
                              if(isAtLeast(GameUtil.abs(destX - this.posX), constants[51]) && isAtLeast(GameUtil.abs(destY - this.posY), constants[43])) {
                                 if(isAtLeast(this.animFrame, actions[this.actionIndex].moveFrames[constants[0]].length)) {
                                    this.animTimer = constants[0];
                                    this.animFrame = constants[1];
                                 }

                                 this.frameIndex = actions[this.actionIndex].moveFrames[constants[0]][this.animFrame];
                                 break;
                              }

                              if(isAtLeast(this.animFrame, actions[this.actionIndex].moveFrames[constants[1]].length)) {
                                 this.animTimer = constants[0];
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = actions[this.actionIndex].moveFrames[constants[1]][this.animFrame];
                              break;
                           }

                           if(isEqual(this.animTimer, constants[0])) {
                              if(isNonZero(actions[this.actionIndex].type) && isFalse(this.grounded?1:0) && isFalse(this.stunned?1:0) && isFalse(this.active3?1:0)) {
                                 // Each tick covers 1/constants[45] of the remaining gap. Integer
                                 // division truncates toward zero, so movement stops once the gap
                                 // is under constants[45]. Arrival then depends on constants[18]
                                 // covering that leftover gap.
                                 this.posX += (this.targetX - this.posX) / constants[45];
                                 this.posY += (this.targetY - this.posY) / constants[45];
                              }

                              // Arrival is tested even when the move above was skipped because the
                              // mob is grounded, stunned or active3.
                              if(isLess(GameUtil.abs(this.targetX - this.posX), constants[18]) && isLess(GameUtil.abs(this.targetY - this.posY), constants[18])) {
                                 this.state = constants[2];
                                 this.animFrame = constants[1];
                                 this.animTimer = constants[1];
                                 this.anchorX = constants[1];
                              }
                           }
                        }
                        break;
                     }

                     int frame;
                     if(notEquals(this.actionIndex, constants[19]) && notEquals(this.actionIndex, constants[20])) {
                        if(notEquals(this.actionIndex, constants[21]) && notEquals(this.actionIndex, constants[7]) && notEquals(this.actionIndex, constants[5])) {
                           if(isEqual(this.actionIndex, constants[6])) {
                              frame = constants[46];
                           } else if(notEquals(this.actionIndex, constants[22]) && notEquals(this.actionIndex, constants[25]) && notEquals(this.actionIndex, constants[26]) && notEquals(this.actionIndex, constants[32]) && notEquals(this.actionIndex, constants[31]) && notEquals(this.actionIndex, constants[28]) && notEquals(this.actionIndex, constants[29]) && notEquals(this.actionIndex, constants[30]) && notEquals(this.actionIndex, constants[8])) {
                              if(isEqual(this.actionIndex, constants[41])) {
                                 frame = constants[45];
                              } else if(notEquals(this.actionIndex, constants[40]) && notEquals(this.actionIndex, constants[4]) && notEquals(this.actionIndex, constants[6]) && notEquals(this.actionIndex, constants[21]) && notEquals(this.actionIndex, constants[5]) && notEquals(this.actionIndex, constants[42])) {
                                 if(isGreater(GameClock.tickCounter % constants[45], constants[0])) {
                                    frame = isEqual(actions[this.actionIndex].type, constants[18])?constants[13]:constants[1];
                                 } else {
                                    frame = constants[0];
                                 }
                              } else {
                                 frame = this.getFrameOffset(GameClock.tickCounter);
                              }
                           } else {
                              frame = constants[13];
                           }
                        } else {
                           frame = constants[44];
                        }
                     } else {
                        frame = constants[44];
                     }

                     this.frameIndex = frame;
                     if(isFalse(this.animTimer)) {
                        // approach the target or room, then hit or shoot once in reach
                        int destX = constants[1];
                        int destY = constants[1];
                        if(isFalse(this.animIndex)) {
                           destX = this.target.posX;
                           destY = this.target.posY;
                        } else if(isEqual(this.animIndex, constants[0])) {
                           destX = this.room.startX;
                           destY = this.room.startY;
                        }

                        // Only the horizontal gap is compared here, against constants[47] and
                        // constants[18]. An action type that isFalse accepts always switches to
                        // the walk frame.
                        if(!isAtLeast(GameUtil.abs(destX - this.posX), constants[47]) || !isAtLeast(GameUtil.abs(destX - this.posX), constants[18]) || isFalse(actions[this.actionIndex].type)) {
                           int walkFrame;
                           pickFrame: {
                              if(notEquals(this.actionIndex, constants[4]) && notEquals(this.actionIndex, constants[21]) && notEquals(this.actionIndex, constants[7]) && notEquals(this.actionIndex, constants[5])) {
                                 if(isEqual(this.actionIndex, constants[6])) {
                                    walkFrame = constants[46];
                                 } else {
                                    if(notEquals(this.actionIndex, constants[22]) && notEquals(this.actionIndex, constants[25]) && notEquals(this.actionIndex, constants[26]) && notEquals(this.actionIndex, constants[32]) && notEquals(this.actionIndex, constants[31]) && notEquals(this.actionIndex, constants[8])) {
                                       if(!notEquals(this.actionIndex, constants[40]) || !notEquals(this.actionIndex, constants[4]) || !notEquals(this.actionIndex, constants[5]) || isEqual(this.actionIndex, constants[42])) {
                                          walkFrame = this.getFrameOffset(GameClock.tickCounter);
                                          break pickFrame;
                                       }

                                       if(isEqual(actions[this.actionIndex].frames.length, constants[13])) {
                                          walkFrame = constants[1];
                                          break pickFrame;
                                       }
                                    }

                                    walkFrame = constants[13];
                                 }
                              } else {
                                 walkFrame = constants[44];
                              }
                           }

                           this.frameIndex = walkFrame;
                        }

                        if(isNonZero(this.animated?1:0) && (!isAtLeast(GameUtil.abs(destX - this.posX), constants[51]) || !isAtLeast(GameUtil.abs(destX - this.posX), constants[43]) || isFalse(actions[this.actionIndex].type))) {
                           this.frameIndex = isEqual(actions[this.actionIndex].frames.length, constants[13])?constants[1]:constants[13];
                        }

                        // Animated mobs step animFrame on every tick here, unlike the approach
                        // above, which steps it every constants[2]th tick.
                        if(isNonZero(this.animated?1:0)) {
                           this.animFrame += constants[0];
                           if(isAtLeast(GameUtil.abs(destX - this.posX), constants[51]) && isAtLeast(GameUtil.abs(destY - this.posY), constants[43])) {
                              if(isAtLeast(this.animFrame, actions[this.actionIndex].moveFrames[constants[0]].length)) {
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = actions[this.actionIndex].moveFrames[constants[0]][this.animFrame];
                           } else {
                              if(isAtLeast(this.animFrame, actions[this.actionIndex].moveFrames[constants[1]].length)) {
                                 this.animFrame = constants[1];
                              }

                              this.frameIndex = actions[this.actionIndex].moveFrames[constants[1]][this.animFrame];
                           }
                        }

                        // These three frame values end the approach at once, so the actions that
                        // the chains map to them strike on their first pass.
                        if(!notEquals(this.frameIndex, constants[13]) || !notEquals(this.frameIndex, constants[44]) || isEqual(this.frameIndex, constants[46])) {
                           this.animTimer = constants[0];
                        }

                        if(isNonZero(actions[this.actionIndex].type) && isFalse(this.grounded?1:0) && isNonZero(this.stunned?1:0) && isNonZero(this.active3?1:0)) {
                           this.posX += (destX - this.posX) / constants[13];
                        }

                        // The mob may not drift more than the action's range from targetX on
                        // either side. Crossing that line ends the approach.
                        if(isGreater(this.posX, this.targetX + actions[this.actionIndex].range)) {
                           this.animTimer = constants[0];
                        }

                        if(isLess(this.posX, this.targetX - actions[this.actionIndex].range)) {
                           this.animTimer = constants[0];
                        }

                        // Vertical following only applies to action types constants[45] and
                        // constants[18], and never while grounded.
                        if((!notEquals(actions[this.actionIndex].type, constants[45]) || isEqual(actions[this.actionIndex].type, constants[18])) && isFalse(this.grounded?1:0)) {
                           this.posY += (destY - this.posY) / constants[52];
                        }

                        // anchorX counts approach ticks here, and arrival at the anchor point
                        // resets it. It acts as a timeout through the test below.
                        this.anchorX += constants[0];
                        // Because && binds tighter than ||, this is five separate triggers. The
                        // first is an animated mob within constants[51] horizontally and under
                        // constants[53] vertically. The second is being under constants[54] on
                        // both axes. The third is anchorX having counted more than constants[54]
                        // approach ticks. The fourth is the phase already having ended. The fifth
                        // is an action code of constants[55] or constants[56] showing index length
                        // - constants[2] of the moveFrames[constants[1]] row.
                        if(isNonZero(this.animated?1:0) && isLess(GameUtil.abs(destX - this.posX), constants[51]) && !isAtLeast(GameUtil.abs(destY - this.posY), constants[53]) || isLess(GameUtil.abs(destX - this.posX), constants[54]) && !isAtLeast(GameUtil.abs(destY - this.posY), constants[54]) || !isAtMost(this.anchorX, constants[54]) || !notEquals(this.animTimer, constants[0]) || isNotNull(actions) && isNotNull(actions[this.actionIndex].moveFrames) && isEqual(this.animFrame, actions[this.actionIndex].moveFrames[constants[1]].length - constants[2]) && (!notEquals(this.getTemplate().actionCode, constants[55]) || isEqual(this.getTemplate().actionCode, constants[56]))) {
                           // The phase ends whichever trigger fired, so the strike below happens
                           // once per approach.
                           this.animTimer = constants[0];
                           if(isFalse(this.animIndex)) {
                              // This is a close-range strike: attack() runs first, then the
                              // effects for the template's action code.
                              if(isNonZero(this.animated?1:0) && isLess(GameUtil.abs(destX - this.posX), constants[51]) && isLess(GameUtil.abs(destY - this.posY), constants[53])) {
                                 this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                 this.flipped = constants[1] != 0;
                                 if(isEqual(this.getTemplate().actionCode, constants[20])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       // Which of the two spawn calls runs depends on which side
                                       // the target is on. A target at the same x gets the spawnAt
                                       // variant, since isGreater is false on equality.
                                       TimedEffect.spawnAtPos(constants[57], this.posX, this.posY, constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[57], this.posX, this.posY, constants[0], (byte)constants[3]);
                                    }
                                 } else if(isEqual(this.getTemplate().actionCode, constants[19])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[58], this.posX, this.posY, constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[58], this.posX, this.posY, constants[0], (byte)constants[3]);
                                    }
                                 } else if(isEqual(this.getTemplate().actionCode, constants[59])) {
                                    TimedEffect.spawn(constants[60], this.target, constants[13]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[61])) {
                                    // World effect flags are only touched when the victim is the
                                    // player returned by getTargetPlayer(). In this branch
                                    // effectFlagB is set whatever the victim.
                                    if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                       World.effectFlagA = constants[0];
                                    }

                                    World.effectFlagB = constants[1];
                                    // These three effects are spaced constants[63] apart around
                                    // the target. Their height comes from this mob's targetY plus
                                    // TileMap.cacheOffset, not from the target's posY.
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX, this.targetY + TileMap.cacheOffset, constants[2]);
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX - constants[63], this.targetY + TileMap.cacheOffset, constants[2]);
                                    TimedEffect.spawnAtPos(constants[62], this.target.posX + constants[63], this.targetY + TileMap.cacheOffset, constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[64])) {
                                    if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                       World.effectFlagA = constants[0];
                                       World.effectFlagB = constants[1];
                                    }

                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[65], this.posX, this.posY - this.bodyHeight / constants[2] + constants[18], constants[0]);
                                    } else {
                                       TimedEffect.spawnAtPos(constants[66], this.posX, this.posY - this.bodyHeight / constants[2] + constants[18], constants[0]);
                                    }

                                    TimedEffect.spawnAtPos(constants[67], this.target.posX, this.target.posY - this.target.spriteHeight / constants[2], constants[2]);
                                    TimedEffect.spawnAtPos(constants[67], this.target.posX - constants[63], this.target.posY - this.target.spriteHeight / constants[2], constants[2]);
                                    TimedEffect.spawnAtPos(constants[67], this.target.posX + constants[63], this.target.posY - this.target.spriteHeight / constants[2], constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[68])) {
                                    if(isGreater(this.target.posX, this.posX)) {
                                       TimedEffect.spawnAtPos(constants[69], this.posX + this.bodyWidth / constants[2], this.posY - this.bodyHeight / constants[2] - constants[18], constants[0]);
                                    } else {
                                       TimedEffect.spawnAt(constants[69], this.posX - this.bodyWidth / constants[2], this.posY - this.bodyHeight / constants[2] - constants[18], constants[0], (byte)constants[3]);
                                    }

                                    TimedEffect.spawn(constants[70], this.target, constants[2]);
                                 } else if(isEqual(this.getTemplate().actionCode, constants[71])) {
                                    if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                       World.effectFlagA = constants[0];
                                       World.effectFlagB = constants[1];
                                    }

                                    TimedEffect.spawn(constants[72], this.target, constants[2]);
                                 } else if(notEquals(this.getTemplate().actionCode, constants[73]) && notEquals(this.getTemplate().actionCode, constants[74])) {
                                    if(notEquals(this.getTemplate().actionCode, constants[75]) && notEquals(this.getTemplate().actionCode, constants[76])) {
                                       if(notEquals(this.getTemplate().actionCode, constants[77]) && notEquals(this.getTemplate().actionCode, constants[78])) {
                                          if(isEqual(this.getTemplate().actionCode, constants[79])) {
                                             if(isGreater(this.target.posX, this.posX)) {
                                                TimedEffect.spawnAtPos(constants[80], this.posX + this.bodyWidth / constants[2], this.posY - constants[18], constants[0]);
                                             } else {
                                                TimedEffect.spawnAt(constants[80], this.posX - this.bodyWidth / constants[2], this.posY - constants[18], constants[0], (byte)constants[3]);
                                             }

                                             TimedEffect.spawn(constants[72], this.target, constants[0]);
                                          } else if(notEquals(this.getTemplate().actionCode, constants[81]) && notEquals(this.getTemplate().actionCode, constants[82])) {
                                             if(isEqual(this.getTemplate().actionCode, constants[56])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[83], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[83], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[55])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[58], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[58], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[84])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[85], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[85], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[86])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[77], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[77], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[87])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[57], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[57], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[88])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[77], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[77], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[89])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[90], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                   TimedEffect.spawnAtPos(constants[91], this.target.posX, this.target.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[90], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                   TimedEffect.spawnAtPos(constants[91], this.target.posX, this.target.posY, constants[3]);
                                                }
                                             } else if(isEqual(this.getTemplate().actionCode, constants[92])) {
                                                if(isGreater(this.target.posX, this.posX)) {
                                                   TimedEffect.spawnAtPos(constants[90], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                                   TimedEffect.spawnAtPos(constants[31], this.target.posX, this.target.posY, constants[0]);
                                                } else {
                                                   TimedEffect.spawnAt(constants[90], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                                   TimedEffect.spawnAtPos(constants[31], this.target.posX, this.target.posY, constants[3]);
                                                }
                                             }
                                          } else {
                                             if(isGreater(this.target.posX, this.posX)) {
                                                TimedEffect.spawnAtPos(constants[83], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                             } else {
                                                TimedEffect.spawnAt(constants[83], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                             }

                                             TimedEffect.spawn(constants[70], this.target, constants[0]);
                                          }
                                       } else {
                                          if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                             World.effectFlagA = constants[0];
                                             World.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[93], this.target, constants[2]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[52], this.target.posY, constants[2]);
                                          TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[52], this.target.posY, constants[2]);
                                       }
                                    } else {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[58], this.posX + this.bodyWidth / constants[2], this.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[58], this.posX - this.bodyWidth / constants[2], this.posY, constants[0], (byte)constants[3]);
                                       }

                                       // dirOffset is passed as the byte argument, so this effect
                                       // follows the facing stored on the previous pass.
                                       TimedEffect.spawnAt(constants[95], this.posX, this.posY, constants[0], (byte)this.dirOffset);
                                       TimedEffect.spawn(constants[72], this.target, constants[0]);
                                    }
                                 } else {
                                    if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                       World.effectFlagA = constants[0];
                                       World.effectFlagB = constants[1];
                                    }

                                    TimedEffect.spawn(constants[93], this.target, constants[2]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[63], this.target.posY - constants[63], constants[0]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[63], this.target.posY - constants[63], constants[0]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX - constants[52], this.target.posY, constants[2]);
                                    TimedEffect.spawnAtPos(constants[94], this.target.posX + constants[52], this.target.posY, constants[2]);
                                 }
                              } else if(!isLess(GameUtil.abs(destX - this.posX), constants[47]) || isAtLeast(GameUtil.abs(destY - this.posY), constants[53])) {
                                 if(isNonZero(this.animated?1:0)) {
                                    if(isEqual(this.getTemplate().actionCode, constants[20])) {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[24], this.target.posX, this.target.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[24], this.target.posX, this.target.posY, constants[0], (byte)constants[3]);
                                       }
                                    } else if(isEqual(this.getTemplate().actionCode, constants[19])) {
                                       if(isGreater(this.target.posX, this.posX)) {
                                          TimedEffect.spawnAtPos(constants[5], this.target.posX, this.target.posY, constants[0]);
                                       } else {
                                          TimedEffect.spawnAt(constants[5], this.target.posX, this.target.posY, constants[0], (byte)constants[3]);
                                       }
                                    } else if(notEquals(this.getTemplate().actionCode, constants[59]) && notEquals(this.getTemplate().actionCode, constants[61])) {
                                       if(isEqual(this.getTemplate().actionCode, constants[64])) {
                                          TimedEffect.spawn(constants[96], this.target, constants[2]);
                                          this.flipped = constants[1] != 0;
                                          this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                       } else if(isEqual(this.getTemplate().actionCode, constants[68])) {
                                          if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                             World.effectFlagA = constants[0];
                                             World.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[97], this.target, constants[2]);
                                          this.flipped = constants[1] != 0;
                                          this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                       } else if(isEqual(this.getTemplate().actionCode, constants[71])) {
                                          // The x offset is (dirOffset - constants[0]) *
                                          // constants[98]. A mob facing constants[0] fires from
                                          // its own posX, and one facing constants[3] is shifted
                                          // by (constants[3] - constants[0]) * constants[98].
                                          Missile.spawn(this.posX + (this.dirOffset - constants[0]) * constants[98], this.posY - constants[98], this.animated, this.height, this.getTemplate().actionCode, this.cooldown2, this.offsetY, this.target);
                                       } else if(notEquals(this.getTemplate().actionCode, constants[73]) && notEquals(this.getTemplate().actionCode, constants[74])) {
                                          if(notEquals(this.getTemplate().actionCode, constants[75]) && notEquals(this.getTemplate().actionCode, constants[76])) {
                                             if(notEquals(this.getTemplate().actionCode, constants[77]) && notEquals(this.getTemplate().actionCode, constants[78])) {
                                                if(isEqual(this.getTemplate().actionCode, constants[79])) {
                                                   TimedEffect.spawn(constants[99], this.target, constants[2]);
                                                   this.flipped = constants[1] != 0;
                                                   this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                } else if(notEquals(this.getTemplate().actionCode, constants[81]) && notEquals(this.getTemplate().actionCode, constants[82])) {
                                                   if(isEqual(this.getTemplate().actionCode, constants[56])) {
                                                      TimedEffect.spawnAtPos(constants[93], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[93], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[93], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[55])) {
                                                      TimedEffect.spawnAtPos(constants[100], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[100], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[100], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[84])) {
                                                      TimedEffect.spawnAtPos(constants[57], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[57], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[57], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[86])) {
                                                      TimedEffect.spawnAtPos(constants[85], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[85], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[85], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[87])) {
                                                      TimedEffect.spawnAtPos(constants[77], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[77], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[77], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[88])) {
                                                      TimedEffect.spawnAtPos(constants[58], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[58], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[58], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[89])) {
                                                      TimedEffect.spawnAtPos(constants[101], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[101], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[101], this.target, constants[0]);
                                                      TimedEffect.spawn(constants[91], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   } else if(isEqual(this.getTemplate().actionCode, constants[92])) {
                                                      TimedEffect.spawnAtPos(constants[102], this.target.posX + constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawnAtPos(constants[102], this.target.posX - constants[18], this.target.posY, constants[0]);
                                                      TimedEffect.spawn(constants[102], this.target, constants[0]);
                                                      TimedEffect.spawn(constants[31], this.target, constants[0]);
                                                      this.flipped = constants[1] != 0;
                                                      this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                   }
                                                } else {
                                                   TimedEffect.spawn(constants[103], this.target, constants[0]);
                                                   this.flipped = constants[1] != 0;
                                                   this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                                }
                                             } else {
                                                Missile.spawn(this.posX + (this.dirOffset - constants[0]) * constants[53], this.posY - constants[52], this.animated, this.height, this.getTemplate().actionCode, this.cooldown2, this.offsetY, this.target);
                                             }
                                          } else {
                                             if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                                World.effectFlagA = constants[0];
                                                World.effectFlagB = constants[1];
                                             }

                                             TimedEffect.spawn(constants[104], this.target, constants[0]);
                                             this.flipped = constants[1] != 0;
                                             this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                          }
                                       } else {
                                          if(isSame(this.target, ((Player)null).getTargetPlayer())) {
                                             World.effectFlagA = constants[0];
                                             World.effectFlagB = constants[1];
                                          }

                                          TimedEffect.spawn(constants[105], this.target, constants[2]);
                                          TimedEffect.spawnAtPos(constants[106], this.target.posX - constants[52], this.target.posY, constants[2]);
                                          TimedEffect.spawnAtPos(constants[106], this.target.posX + constants[52], this.target.posY, constants[2]);
                                          this.flipped = constants[1] != 0;
                                          this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                       }
                                    } else {
                                       Missile.spawn(this.posX + (this.dirOffset - constants[0]) * constants[53], this.posY - constants[52], this.animated, this.height, this.getTemplate().actionCode, this.cooldown2, this.offsetY, this.target);
                                    }
                                 } else {
                                    // Non-animated shooters fire from constants[18] left of posX
                                    // with a vertical offset of dirOffset * constants[43], and
                                    // pass dir where animated ones pass height.
                                    Missile.spawn(this.posX - constants[18], this.posY + this.dirOffset * constants[43], this.animated, this.dir, this.getTemplate().actionCode, this.cooldown2, this.offsetY, this.target);
                                 }

                                 this.flipped = constants[1] != 0;
                              } else {
                                 // This is reached when the target is close but the mob is not
                                 // animated. The hit is applied directly, without effects.
                                 this.target.attack(this.cooldown2, this.offsetY, this.animated, this.getTemplate().actionCode);
                                 this.flipped = constants[1] != 0;
                              }
                           } else if(!notEquals(this.animIndex, constants[0])) {
                              if(isLess(GameUtil.abs(destX - this.posX), constants[47]) && isLess(GameUtil.abs(destY - this.posY), constants[53])) {
                                 this.room.reached = constants[0] != 0;
                              } else if(isNonZero(this.animated?1:0)) {
                                 Missile.spawnFromOwner(this.posX - constants[18], this.posY + this.dirOffset * constants[43] - constants[52], this.room);
                              } else {
                                 Missile.spawnFromOwner(this.posX - constants[18], this.posY + this.dirOffset * constants[43], this.room);
                              }

                              this.flipped = constants[1] != 0;
                           }
                        }

                        // Facing is only updated here, after all effects and missiles above have
                        // been spawned. Those spawns therefore use the facing from the previous
                        // pass.
                        this.dirOffset = isLess(this.posX, destX)?constants[0]:constants[3];
                        break;
                     }

                     // This is the return phase, shared with the animated path above. Once the mob
                     // is within constants[18] of targetX/targetY on both axes it moves to state
                     // constants[2] and clears its counters.
                     if(isEqual(this.animTimer, constants[0])) {
                        if(isNonZero(actions[this.actionIndex].type) && isFalse(this.grounded?1:0) && isFalse(this.stunned?1:0) && isFalse(this.active3?1:0)) {
                           this.posX += (this.targetX - this.posX) / constants[45];
                           this.posY += (this.targetY - this.posY) / constants[45];
                        }

                        if(isLess(GameUtil.abs(this.targetX - this.posX), constants[18]) && isLess(GameUtil.abs(this.targetY - this.posY), constants[18])) {
                           this.state = constants[2];
                           this.animTimer = constants[1];
                           this.anchorX = constants[1];
                        }
                     }
                     break;
                  }

                  this.followTarget();
                  break;
               }

               this.followLeader();
               break;
            }
            case 4:
               this.animPhase = constants[1];
               this.frameIndex = constants[1];
               this.animTimer += constants[0];
               // The wait is constants[63] plus code % constants[18]. On leaving, the mob is
               // lifted by constants[2] before switching state.
               if(isGreater(this.animTimer, constants[63] + this.code % constants[18])) {
                  this.posY -= constants[2];
                  this.state = constants[18];
                  this.animTimer = constants[1];
               }
               break;
            case 5: {
               try {
                  if(isFalse(GameClock.tickCounter % constants[45]) && isNonZero(this.animated?1:0)) {
                     this.animFrame += constants[0];
                     // Wrapping uses > length - constants[0]. A null idleFrames throws here and is
                     // swallowed by the catch below, leaving animFrame as it was.
                     if(isGreater(this.animFrame, actions[this.actionIndex].idleFrames.length - constants[0])) {
                        this.animFrame = constants[1];
                     }
                  }
               } catch (Exception ignored) {
                  // the action may have no idle frames
               }

               this.animPhase = constants[1];
               // updateMovement runs whether or not the frame step above failed.
               this.updateMovement();
               break;
            }
            case 6:
               this.animPhase = constants[1];
               this.animTimer += constants[0];
               this.posY += this.animTimer;
               // The mob falls with growing speed but is clamped to targetY, so it never ends a
               // tick below its landing point.
               if(isAtLeast(this.posY, this.targetY)) {
                  this.posY = this.targetY;
                  this.animTimer = constants[1];
                  this.state = constants[18];
               }
               break;
            case 7: {
               this.chooseAction();
               break;
            }
            case 8: {
               this.frameIndex = constants[1];
               break;
            }
            case 9:
               this.frameIndex = this.getStateFrame(GameClock.tickCounter);
               // The state only changes when getStateFrame returns constants[0] for the current
               // tick.
               if(isEqual(this.frameIndex, constants[0])) {
                  this.state = constants[9];
               }
               break;
            default:
               break;
            }

            // updateSkill runs after every state step, so it sees positions and states already
            // changed this tick.
            this.updateSkill();
            // Removal does not end this call, and applyState below still runs for a mob just taken
            // off the entity list.
            if(isNonZero(this.firstRun?1:0) && isNotPositive(this.blendMode)) {
               World.entityList.removeElement(this);
               if(isPositive(this.height)) {
                  ((AutoTask)null).release(this);
               }
            }

            // applyState receives the state as it stands after the step, including any change made
            // this tick.
            this.applyState((byte)constants[0], this.state);
         }
      }
   }
}
