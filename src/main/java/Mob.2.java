/**
 * originX and attackRange are the body width and height. paint uses them for bar size and for the
 * placement of names and icons.
 */
public final class Mob extends Actor {
    public int actionType;
    public boolean friendly;
    public int dirOffset = Mob.intConstants[0];
    public boolean showMark;
    public boolean showOrbit;
    private byte animFrame;
    public int zt;              // 状态码，同时是 actions 的下标
    private long lastFrameTime;
    private int animStep;
    private static int[] intConstants;
    public int state;
    public int tarX;
    public int originX;
    public boolean grayName;
    public static AnimationFrame[] actions;
    public boolean showPulse;
    public boolean bombTimer;
    private int frameIndex;
    public int posY;
    public int posX;
    public short speed;
    public short height;
    public boolean animated;
    public int attackRange;
    public int blendMode;
    public int tarY;

    // 绘制角色：身体、进度条、名字与状态特效
    public final void paint(ScaledGraphics g) {
        // Nothing is drawn unless isBlocked() returns true.
        if (isNonZero(this.isBlocked() ? 1 : 0)) {
            int y = this.posY;
            if (!isNotEqual(this.zt, intConstants[114]) || !isNotEqual(this.zt, intConstants[115])
                    || !isNotEqual(this.zt, intConstants[116]) || isEqual(this.zt, intConstants[117])) {
                // animFrame advances only for these four zt values. It wraps to intConstants[1]
                // once it is above bobOffsets.length minus intConstants[0].
                this.animFrame += intConstants[0];
                if (isGreater(this.animFrame, Player.bobOffsets.length - intConstants[0])) {
                    this.animFrame = (byte) intConstants[1];
                }
            }
            // The bob offset applies only while animFrame is above intConstants[3]. Lower frames
            // draw at posY.
            if (isGreater(this.animFrame, intConstants[3])) {
                y += Player.bobOffsets[this.animFrame];
            }
            // zt indexes actions directly, so it must be a valid index into Mob.actions.
            AnimationFrame action = Mob.actions[this.zt];
            if (isZero(this.animated ? 1 : 0)) {
                // The size is read from the first image only while still zero, and is then kept.
                // Animated mobs instead get intConstants[63] on every paint.
                if (isZero(this.originX)) {
                    this.originX = ScaledGraphics.getScaledWidth(action.images[intConstants[1]]);
                }
                if (isZero(this.attackRange)) {
                    this.attackRange = ScaledGraphics.getScaledHeight(action.images[intConstants[1]]);
                }
            } else {
                this.originX = intConstants[63];
                this.attackRange = intConstants[63];
            }
            // paintBase is drawn before the body and paintOverlay after it, which sets the
            // layering.
            this.paintBase(g, this.posX, y, intConstants[1]);
            try {
                // The flip follows the sign of dirOffset. zt intConstants[119] always uses the
                // transform of a positive dirOffset.
                int transform = isPositive(this.dirOffset) ? intConstants[1] : intConstants[2];
                if (isEqual(this.zt, intConstants[119])) {
                    transform = intConstants[1];
                }
                // The timed shrinking branch is taken only when zt is intConstants[14] or
                // intConstants[15] and state equals intConstants[0].
                if (isNotEqual(this.zt, intConstants[14]) && !isEqual(this.zt, intConstants[15])
                        || !isEqual(this.state, intConstants[0])) {
                    if (isNonZero(this.animated ? 1 : 0)) {
                        if (isNotNull(this.getTemplate().records)) {
                            // Below intConstants[113], frameIndex is used as it stands and is not
                            // advanced here.
                            if (isLess(this.zt, intConstants[113])) {
                                EffectRecord record = this.getTemplate().records[this.frameIndex];
                                // 多肢体拼接绘制
                                for (int part = intConstants[1]; isLess(part, record.offsetX.length); part++) {
                                    FrameSprite sprite = this.getTemplate().sprites[record.partIds[part]];
                                    if (isPositive(this.dirOffset)) {
                                        g.drawScaledRegion(this.getTemplate().images[intConstants[1]], sprite.x, sprite.y,
                                                sprite.width, sprite.height, intConstants[1], this.posX + record.offsetX[part],
                                                y + record.offsetY[part] - intConstants[0], intConstants[52]);
                                    } else {
                                        // A non-positive dirOffset negates offsetX and swaps both
                                        // the transform and the anchor.
                                        g.drawScaledRegion(this.getTemplate().images[intConstants[1]], sprite.x, sprite.y,
                                                sprite.width, sprite.height, intConstants[2], this.posX - record.offsetX[part],
                                                y + record.offsetY[part] - intConstants[0], intConstants[47]);
                                    }
                                }
                            } else {
                                try {
                                    // The sequence steps only when tick is a multiple of
                                    // intConstants[2] and state is not intConstants[13]. animStep
                                    // wraps to intConstants[1] past the last entry, and frameIndex
                                    // is always re-read from sequence in this branch.
                                    if (isZero(ClientUi.tick % intConstants[2]) && isNotEqual(this.state, intConstants[13])) {
                                        this.animStep += intConstants[0];
                                        if (isGreater(this.animStep, this.getTemplate().sequence.length - intConstants[0])) {
                                            this.animStep = intConstants[1];
                                        }
                                        this.frameIndex = this.getTemplate().sequence[this.animStep];
                                    }
                                    EffectRecord record = this.getTemplate().records[this.frameIndex];
                                    for (int part = intConstants[1]; isLess(part, record.offsetX.length); part++) {
                                        if (isNonZero(record.visibleFlags[part])) {
                                            FrameSprite sprite = this.getTemplate().sprites[record.partIds[part]];
                                            int sx = sprite.x;
                                            int sy = sprite.y;
                                            int sw = sprite.width;
                                            int sh = sprite.height;
                                            int dx = record.offsetX[part];
                                            short dy = record.offsetY[part];
                                            // 把截取区域限制在贴图范围内
                                            if (isGreater(sx, this.getTemplate().images[intConstants[1]].getWidth())) {
                                                sx = intConstants[1];
                                            }
                                            if (isGreater(sy, this.getTemplate().images[intConstants[1]].getHeight())) {
                                                sy = intConstants[1];
                                            }
                                            if (isGreater(sx + sw, this.getTemplate().images[intConstants[1]].getWidth())) {
                                                sw = this.getTemplate().images[intConstants[1]].getWidth() - sx;
                                            }
                                            if (isGreater(sy + sh, this.getTemplate().images[intConstants[1]].getHeight())) {
                                                sh = this.getTemplate().images[intConstants[1]].getHeight() - sy;
                                            }
                                            int flip = isEqual(record.flipFlags[part], intConstants[0]) ? intConstants[2] : intConstants[1];
                                            // When dirOffset equals intConstants[0], each part's
                                            // own flip flag is inverted and dx is moved by sw, so
                                            // the part stays attached to the mirrored body.
                                            if (isEqual(this.dirOffset, intConstants[0])) {
                                                if (isEqual(flip, intConstants[2])) {
                                                    flip = intConstants[1];
                                                    dx += sw;
                                                } else {
                                                    flip = intConstants[2];
                                                    // Mirrors the part around posX. Example: dx 10 and
                                                    // sw 20 become -30, so the part spans -30..-10
                                                    // instead of 10..30.
                                                    dx = -(dx + sw);
                                                }
                                            }
                                            // Draws at posY plus dy, not at the bobbed y used by
                                            // the other paths, so bobOffsets has no effect here.
                                            g.drawScaledRegion(this.getTemplate().images[intConstants[1]], sx, sy, sw, sh, flip,
                                                    this.posX + dx, this.posY + dy, intConstants[1]);
                                        }
                                    }
                                } catch (Exception e5) {
                                    // A bad frame logs its zt and is skipped, and
                                    // paintBottomEffects below still runs.
                                    e5.printStackTrace();
                                    System.err.println(new StringBuilder().append("Err paintTopMobNew:").append(this.zt)
                                            .toString());
                                }
                                this.paintBottomEffects(g);
                            }
                        }
                    } else if (isEqual(this.zt, intConstants[4]) && isNotEqual(this.state, intConstants[9])) {
                        g.drawScaledRegion(action.images[this.frameIndex], intConstants[1], intConstants[1],
                                ScaledGraphics.getScaledWidth(action.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(action.images[this.frameIndex]),
                                transform, this.posX, y, ColorPalette.drawMode);
                    } else {
                        g.drawScaledRegion(action.images[this.frameIndex], intConstants[1], intConstants[1],
                                ScaledGraphics.getScaledWidth(action.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(action.images[this.frameIndex]),
                                transform, this.posX, y, ColorPalette.drawMode);
                    }
                } else {
                    // 按经过的时间缩短绘制高度
                    long curTime = System.currentTimeMillis();
                    long dtMs = curTime - this.lastFrameTime;
                    // The body shrinks in steps with time since lastFrameTime. It is full height
                    // under 400 ms, intConstants[13]/intConstants[18] of it under 800 ms, and
                    // height divided by intConstants[13] under 1200 ms. After 1200 ms nothing is
                    // drawn.
                    if (isNegative(compareLongs(dtMs, 400L))) {
                        g.drawScaledRegion(action.images[this.frameIndex], intConstants[1], intConstants[1],
                                ScaledGraphics.getScaledWidth(action.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(action.images[this.frameIndex]),
                                transform, this.posX, y, ColorPalette.drawMode);
                    } else if (isNegative(compareLongs(dtMs, 800L))) {
                        g.drawScaledRegion(action.images[this.frameIndex], intConstants[1], intConstants[1],
                                ScaledGraphics.getScaledWidth(action.images[this.frameIndex]),
                                intConstants[13] * ScaledGraphics.getScaledHeight(action.images[this.frameIndex]) / intConstants[18],
                                transform, this.posX, y, ColorPalette.drawMode);
                    } else if (isNegative(compareLongs(dtMs, 1200L))) {
                        g.drawScaledRegion(action.images[this.frameIndex], intConstants[1], intConstants[1],
                                ScaledGraphics.getScaledWidth(action.images[this.frameIndex]),
                                ScaledGraphics.getScaledHeight(action.images[this.frameIndex]) / intConstants[13],
                                transform, this.posX, y, ColorPalette.drawMode);
                    }

                    // The icon is chosen by tick modulo intConstants[9]. Other phases draw none.
                    if (isLess(ClientUi.tick % intConstants[9], intConstants[2])) {
                        Painter.drawIcon(g, intConstants[120], this.posX, y, intConstants[1],
                                ColorPalette.drawMode);
                    } else if (isLess(ClientUi.tick % intConstants[9], intConstants[45])) {
                        Painter.drawIcon(g, intConstants[121], this.posX, y, intConstants[1],
                                ColorPalette.drawMode);
                    } else if (isLess(ClientUi.tick % intConstants[9], intConstants[44])) {
                        Painter.drawIcon(g, intConstants[122], this.posX, y, intConstants[1],
                                ColorPalette.drawMode);
                    }
                }

                this.paintOverlay(g, this.posX, y, intConstants[1]);
            } catch (Exception e4) {
                // A failure while drawing the body abandons the rest of it, including paintOverlay
                // if not yet reached. The bar, name and status icons below are still drawn.
                e4.printStackTrace();
            }

            int yTop = y;

            // 进度条（按百分比填充）+ 名字行
            if (isNotNull(Player.getInstance().target)
                    && isNonZero(Player.getInstance().target.equals(this) ? 1 : 0)
                    && isNotEqual(this.state, intConstants[0])) {
                if (isNonZero(this.animated ? 1 : 0)) {
                    int denom;
                    // The same bar arithmetic is repeated in the non-animated branch below, so
                    // changes to one must be made in both.
                    if (isLess(denom = this.actionType, this.blendMode)) {
                        denom = this.blendMode;
                    }
                    // The divisor is the larger of actionType and blendMode, so percent stays
                    // within 0..100, and the 100L keeps the product in long so blendMode * 100
                    // cannot overflow int. Example: actionType 200, blendMode 50 gives 25;
                    // actionType 40, blendMode 50 gives 100. A zero divisor would throw out of
                    // paint, since this runs outside the try.
                    int percent = (int) (this.blendMode * 100L / denom);
                    int width = this.originX;
                    int height = intConstants[45];
                    // Height intConstants[0], intConstants[2] or intConstants[13], or any animated
                    // mob, gets the taller bar and half again its width. Inside this animated
                    // branch the condition always holds.
                    if (!isNotEqual(this.height, intConstants[0]) || !isNotEqual(this.height, intConstants[2])
                            || !isNotEqual(this.height, intConstants[13]) || isNonZero(this.animated ? 1 : 0)) {
                        height = intConstants[44];
                        width += width / intConstants[2];
                    }
                    width += 2;
                    int wFill;
                    // wFill is floored at intConstants[2], so a target at 0 percent still shows a
                    // minimum fill.
                    if (isLess(wFill = width * percent / intConstants[10], intConstants[2])) {
                        wFill = intConstants[2];
                    }
                    // These two zt values raise the bar and name by intConstants[52].
                    if (!isNotEqual(this.zt, intConstants[73]) || isEqual(this.zt, intConstants[79])) {
                        yTop = y - intConstants[52];
                    }
                    // The bar is drawn in three passes: the full width in intConstants[123], the
                    // fill width in the colour from getFacingCode, then an outline in
                    // intConstants[1].
                    if (isNotEqual(this.zt, intConstants[57]) && isNotEqual(this.zt, intConstants[85])) {
                        g.setDrawColor(intConstants[123]);
                        g.fillScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], width, height);
                        g.setDrawColor(this.getFacingCode());
                        g.fillScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], wFill, height);
                        g.setDrawColor(intConstants[1]);
                        g.drawScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], width, height);
                    } else {
                        // zt intConstants[57] and intConstants[85] show an icon instead of the
                        // bar.
                        Painter.drawIcon(g, intConstants[124], this.posX, yTop - this.attackRange,
                                intConstants[1], intConstants[125]);
                    }

                } else {
                    int denom;
                    if (isLess(denom = this.actionType, this.blendMode)) {
                        denom = this.blendMode;
                    }
                    int percent = (int) (this.blendMode * 100L / denom);

                    int width = this.originX;
                    // Non-animated mobs with zt above intConstants[56] get a bar half of originX
                    // wide.
                    if (isGreater(this.zt, intConstants[56])) {
                        width = this.originX / intConstants[2];
                    }

                    int height = intConstants[45];
                    if (!isNotEqual(this.height, intConstants[0]) || !isNotEqual(this.height, intConstants[2])
                            || !isNotEqual(this.height, intConstants[13]) || isNonZero(this.animated ? 1 : 0)) {
                        height = intConstants[44];
                        width += width / intConstants[2];
                    }
                    width += 2;
                    int wFill;
                    if (isLess(wFill = width * percent / intConstants[10], intConstants[2])) {
                        wFill = intConstants[2];
                    }
                    if (!isNotEqual(this.zt, intConstants[73]) || isEqual(this.zt, intConstants[79])) {
                        yTop = y - intConstants[52];
                    }
                    if (isNotEqual(this.zt, intConstants[57]) && isNotEqual(this.zt, intConstants[85])) {
                        g.setDrawColor(intConstants[123]);
                        g.fillScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], width, height);
                        g.setDrawColor(this.getFacingCode());
                        g.fillScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], wFill, height);
                        g.setDrawColor(intConstants[1]);
                        g.drawScaledRect(this.posX - width / intConstants[2] - intConstants[0],
                                yTop - this.attackRange - intConstants[54], width, height);
                    } else {
                        Painter.drawIcon(g, intConstants[124], this.posX, yTop - this.attackRange,
                                intConstants[1], intConstants[125]);
                    }

                }

                // height selects the label from GameData.labels. Only intConstants[0],
                // intConstants[2] and intConstants[13] draw one, the last in the secondary font.
                // The showMark icon sits at a different height depending on whether a name was
                // drawn.
                if (isPositive(this.height)) {
                    if (isEqual(this.height, intConstants[0])) {
                        FontSet.primary.drawString(g, GameData.labels[this.height], this.posX,
                                yTop - this.attackRange - intConstants[126], intConstants[2], FontSet.style);
                    } else if (isEqual(this.height, intConstants[2])) {
                        FontSet.primary.drawString(g, GameData.labels[this.height], this.posX,
                                yTop - this.attackRange - intConstants[126], intConstants[2], FontSet.style);
                    } else if (isEqual(this.height, intConstants[13])) {
                        FontSet.secondary.drawString(g, GameData.labels[this.height], this.posX,
                                yTop - this.attackRange - intConstants[126], intConstants[2], FontSet.style);
                    }
                    if (isNonZero(this.showMark ? 1 : 0)) {
                        Painter.drawIcon(g, intConstants[127], this.posX, yTop - this.attackRange - intConstants[128],
                                intConstants[1], intConstants[125]);
                    }
                } else if (isNonZero(this.showMark ? 1 : 0)) {
                    Painter.drawIcon(g, intConstants[127], this.posX, yTop - this.attackRange - intConstants[53],
                            intConstants[1], intConstants[125]);
                }

            } else if (isPositive(this.height)) {
                if (isEqual(this.height, intConstants[0])) {
                    FontSet.primary.drawString(g, GameData.labels[this.height], this.posX,
                            y - this.attackRange - intConstants[52], intConstants[2], FontSet.style);
                } else if (isEqual(this.height, intConstants[2])) {
                    FontSet.primary.drawString(g, GameData.labels[this.height], this.posX,
                            y - this.attackRange - intConstants[52], intConstants[2], FontSet.style);
                } else if (isEqual(this.height, intConstants[13])) {
                    FontSet.secondary.drawString(g, GameData.labels[this.height], this.posX,
                            y - this.attackRange - intConstants[52], intConstants[2], FontSet.style);
                }
                if (isNonZero(this.showMark ? 1 : 0)) {
                    Painter.drawIcon(g, intConstants[127], this.posX, y - this.attackRange - intConstants[129],
                            intConstants[1], intConstants[125]);
                }
            } else if (isNonZero(this.showMark ? 1 : 0)) {
                Painter.drawIcon(g, intConstants[127], this.posX, y - this.attackRange - intConstants[18],
                        intConstants[1], intConstants[125]);
            }

            // Alternates between two icons depending on whether tick is a multiple of
            // intConstants[2].
            if (isNonZero(this.grayName ? 1 : 0)) {
                if (isZero(ClientUi.tick % intConstants[2])) {
                    Painter.drawIcon(g, intConstants[130], this.posX, y - this.attackRange / intConstants[2],
                            intConstants[1], intConstants[13]);
                } else {
                    Painter.drawIcon(g, intConstants[131], this.posX, y - this.attackRange / intConstants[2],
                            intConstants[1], intConstants[13]);
                }
            }
            if (isNonZero(this.bombTimer ? 1 : 0)) {
                Painter.drawIcon(g, intConstants[132], this.posX, y, intConstants[1],
                        intConstants[125]);
            }
            if (isNonZero(this.showPulse ? 1 : 0)) {
                int fa;
                // The pulse picks one of three icons from tick modulo intConstants[44]. Phases
                // matching none of the tested values draw nothing.
                if (isNonZero(fa = ClientUi.tick % intConstants[44]) && isNotEqual(fa, intConstants[0])) {
                    if (isNotEqual(fa, intConstants[2]) && isNotEqual(fa, intConstants[13])) {
                        if (!isNotEqual(fa, intConstants[45]) || isEqual(fa, intConstants[18])) {
                            Painter.drawIcon(g, intConstants[133], this.posX, y - this.attackRange - intConstants[18],
                                    intConstants[1], intConstants[13]);
                        }
                    } else {
                        Painter.drawIcon(g, intConstants[134], this.posX, y - this.attackRange - intConstants[18],
                                intConstants[1], intConstants[13]);
                    }
                } else {
                    Painter.drawIcon(g, intConstants[135], this.posX, y - this.attackRange - intConstants[18],
                            intConstants[1], intConstants[13]);
                }
            }
            // 按帧轮流在身体四周绘制特效
            if (isNonZero(this.showOrbit ? 1 : 0)) {
                int fa;
                // Cycles icons intConstants[136]..intConstants[139] at four points. The left one
                // sits attackRange/intConstants[45] below the top, the right one at the top, the
                // left one at the feet, and the right one attackRange/intConstants[45] above the
                // feet. Phases of tick modulo intConstants[49] outside the listed values draw
                // nothing.
                if (isZero(fa = ClientUi.tick % intConstants[49])) {
                    Painter.drawIcon(g, intConstants[136], this.posX - this.originX / intConstants[2],
                            y - this.attackRange + this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[0])) {
                    Painter.drawIcon(g, intConstants[137], this.posX - this.originX / intConstants[2],
                            y - this.attackRange + this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[2])) {
                    Painter.drawIcon(g, intConstants[138], this.posX - this.originX / intConstants[2],
                            y - this.attackRange + this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[13])) {
                    Painter.drawIcon(g, intConstants[139], this.posX - this.originX / intConstants[2],
                            y - this.attackRange + this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[45])) {
                    Painter.drawIcon(g, intConstants[136], this.posX + this.originX / intConstants[2],
                            y - this.attackRange, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[18])) {
                    Painter.drawIcon(g, intConstants[137], this.posX + this.originX / intConstants[2],
                            y - this.attackRange, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[44])) {
                    Painter.drawIcon(g, intConstants[138], this.posX + this.originX / intConstants[2],
                            y - this.attackRange, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[46])) {
                    Painter.drawIcon(g, intConstants[139], this.posX + this.originX / intConstants[2],
                            y - this.attackRange, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[9])) {
                    Painter.drawIcon(g, intConstants[136], this.posX - this.originX / intConstants[2],
                            y, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[17])) {
                    Painter.drawIcon(g, intConstants[137], this.posX - this.originX / intConstants[2],
                            y, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[43])) {
                    Painter.drawIcon(g, intConstants[138], this.posX - this.originX / intConstants[2],
                            y, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[140])) {
                    Painter.drawIcon(g, intConstants[139], this.posX - this.originX / intConstants[2],
                            y, intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[54])) {
                    Painter.drawIcon(g, intConstants[136], this.posX + this.originX / intConstants[2],
                            y - this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[111])) {
                    Painter.drawIcon(g, intConstants[137], this.posX + this.originX / intConstants[2],
                            y - this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[118])) {
                    Painter.drawIcon(g, intConstants[138], this.posX + this.originX / intConstants[2],
                            y - this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                } else if (isEqual(fa, intConstants[53])) {
                    Painter.drawIcon(g, intConstants[139], this.posX + this.originX / intConstants[2],
                            y - this.attackRange / intConstants[45], intConstants[1], intConstants[13]);
                }
            }
        }
    }

}
