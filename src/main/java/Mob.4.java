/**
 * A mob whose drawing and movement are driven by the shared template actions[actionIndex]. Its
 * home point and range bound how far it chases.
 */
public final class Mob extends Actor {
    public int level;
    public int facing = Mob.constants[0];
    private static byte[][] tileCodes;
    public boolean marked;
    public int actionIndex;
    private long resetTime;
    public short mobId;
    private int frameCursor;
    private static int[] constants;
    private int animIndex;
    public int logicState;
    public int homeY;
    public int facingType;
    public int cellX;
    public boolean stopped;
    public static AnimationFrame[] actions;
    private byte animType;
    private int actionRow;
    public boolean grounded;
    public boolean awake;
    private Mob leader;
    private int targetNode;
    public int speed;
    private byte attackType;
    public boolean canMove;
    private int swayOffset;
    private int frameIndex;
    public int posY;
    private int targetState;
    private int initialState = Mob.constants[0];
    public int posX;
    private Player guard;
    public Player enemy;
    public short action;
    private short attackDamage;
    public boolean animated;
    public int cellY;
    public int attackTimer;
    private static byte[][] flagTable;
    public int homeX;

    private static boolean notEqual(int i, int i1) {
        return i != i1;
    }

    private static boolean isNonNegative(int i) {
        return i >= 0;
    }

    /**
     * Scans from the end of the list, so if several mobs share mobId the one latest in the list is
     * returned. Null entries are skipped, and null is returned when nothing matches.
     */
    public static Mob findById(int id) {
        int index = DesignConstants.mobs.size() - constants[0];
        while (isNonNegative(index)) {
            Mob mob;
            if (isNotNull(mob = (Mob) DesignConstants.mobs.elementAt(index)) && equal(mob.mobId, id)) {
                return mob;
            }
            index--;
        }
        return null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    // Frame of the looping cycle for the current template, by step
    private int getCycleFrame(int i) {
        // Steps past the listed cases, and any actionIndex not listed, fall through to
        // constants[1]. Templates constants[4] and constants[7] share one sequence, and
        // constants[5] and constants[6] share another.
        int step = i % constants[18];
        if (equal(actionIndex, constants[24])) {
            switch (step) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[9];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[4])) {
            switch (step) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[5])) {
            switch (step) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[6])) {
            switch (step) {
                case 0:
                    return constants[1];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[21])) {
            switch (step) {
                case 0:
                    return constants[2];
                case 1:
                    return constants[13];
                case 2:
                    return constants[45];
                case 3:
                    return constants[18];
                case 4:
                    return constants[44];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[7])) {
            switch (step) {
                case 0:
                    return constants[0];
                case 1:
                    return constants[2];
                case 2:
                    return constants[13];
                case 3:
                    return constants[45];
                case 4:
                    return constants[18];
                default:
                    break;
            }
        } else if (equal(actionIndex, constants[42])) {
            switch (step) {
                case 0:
                    return constants[18];
                case 1:
                    return constants[44];
                case 2:
                    return constants[46];
                case 3:
                    return constants[9];
                case 4:
                    return constants[17];
                default:
                    break;
            }
        }
        return constants[1];
    }

    private static boolean isNegative(int i) {
        return i < 0;
    }

    private static boolean lessThan(int i, int i1) {
        return i < i1;
    }

    private static boolean isPositive(int i) {
        return i > 0;
    }

    /**
     * frameCursor advances only on frames where frameCounter is a multiple of constants[2] and
     * logicState is not constants[13]. It wraps to constants[1] after the last idle frame.
     */
    public final void paintTopMob(ScaledGraphics graphics, int x, int y) {
        try {
            if (isZero(ClientUi.frameCounter % constants[2]) && notEqual(logicState, constants[13])) {
                frameCursor += constants[0];
                if (greaterThan(frameCursor, getTemplate().idleFrames.length - constants[0])) {
                    frameCursor = constants[1];
                }
                frameIndex = getTemplate().idleFrames[frameCursor];
            }
            EffectRecord frame = getTemplate().frames[frameIndex];
            int part = constants[1];
            while (lessThan(part, frame.offsetsX.length)) {
                if (isNonZero(frame.partVisible[part])) {
                    AnimationFrame template = getTemplate();
                    byte partIndex = frame.partIndices[part];
                    FrameSprite sprite;
                    int srcX = (sprite = template.parts[partIndex]).x;
                    int srcY = sprite.y;
                    int width = sprite.width;
                    int height = sprite.height;
                    short drawOffsetX = frame.offsetsX[part];
                    short drawOffsetY = frame.offsetsY[part];
                    // Every part is cut from image constants[1] of the template. Starts past the
                    // image edge reset to constants[1], and width and height are trimmed to fit.
                    // For example, a 100-wide image with srcX 90 and width 20 draws width 10.
                    if (greaterThan(srcX, getTemplate().images[constants[1]].getWidth())) {
                        srcX = constants[1];
                    }
                    if (greaterThan(srcY, getTemplate().images[constants[1]].getHeight())) {
                        srcY = constants[1];
                    }
                    if (greaterThan(srcX + width, getTemplate().images[constants[1]].getWidth())) {
                        width = getTemplate().images[constants[1]].getWidth() - srcX;
                    }
                    if (greaterThan(srcY + height, getTemplate().images[constants[1]].getHeight())) {
                        height = getTemplate().images[constants[1]].getHeight() - srcY;
                    }
                    // x is reduced by offset plus width, so the part is placed to the left of the
                    // anchor and mirrored against offsetsX.
                    graphics.drawScaledRegion(getTemplate().images[constants[1]], srcX, srcY, width, height, constants[2], x + -(drawOffsetX + width), y + drawOffsetY, constants[1]);
                }
                part++;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.err.println("Err paintTopMobNew:" + actionIndex);
        }
    }

    /**
     * Keeps the last mob in list order whose logicState is neither zero nor constants[0], whose
     * attackTimer is positive and whose action is not constants[13]. At least one mob must match,
     * because found is dereferenced unconditionally after the loop.
     */
    public static Mob findTarget() {
        Mob found = null;
        int i = constants[1];
        while (lessThan(i, DesignConstants.mobs.size())) {
            if (isNonZero(((Mob) DesignConstants.mobs.elementAt(i)).logicState) && notEqual(((Mob) DesignConstants.mobs.elementAt(i)).logicState, constants[0])
                    && isPositive(((Mob) DesignConstants.mobs.elementAt(i)).attackTimer) && notEqual(((Mob) DesignConstants.mobs.elementAt(i)).action, constants[13])) {
                found = (Mob) DesignConstants.mobs.elementAt(i);
            }
            i++;
        }
        if (isZero(found.animated ? 1 : 0) && notEqual(found.action, constants[13])) {
            ((TargetHandler) null).select(found);
        }
        return found;
    }

    private static boolean greaterOrEqual(int i, int i1) {
        return i >= i1;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    /**
     * Same backward scan as findById, but a match also requires animated to be false.
     */
    public static Mob findByAction(int action) {
        int index = DesignConstants.mobs.size() - constants[0];
        while (isNonNegative(index)) {
            Mob mob;
            if (isNotNull(mob = (Mob) DesignConstants.mobs.elementAt(index)) && equal(mob.action, action)
                    && isZero(mob.animated ? 1 : 0)) {
                return mob;
            }
            index--;
        }
        return null;
    }

    public final AnimationFrame getTemplate() {
        return actions[actionIndex];
    }

    /**
     * facingType at or below constants[0] maps to constants[141], constants[2] maps to
     * constants[142] and constants[13] maps to constants[143]. Every other value also maps to
     * constants[141].
     */
    public final int getFacingCode() {
        if (lessOrEqual(facingType, constants[0])) {
            return constants[141];
        }
        if (equal(facingType, constants[2])) {
            return constants[142];
        }
        int code;
        if (equal(facingType, constants[13])) {
            code = constants[143];
        } else {
            code = constants[141];
        }
        return code;
    }

    /**
     * attackTimer and resetTime are set in both branches. With an enemy only awake changes;
     * otherwise logicState, targetNode and targetState are reset as well, and swayOffset is set
     * from facing shifted left by constants[2].
     */
    public final void reset() {
        attackTimer = constants[1];
        resetTime = System.currentTimeMillis();
        if (isNotNull(enemy)) {
            awake = constants[0] != 0;
        } else {
            awake = constants[0] != 0;
            attackTimer = constants[1];
            logicState = constants[0];
            targetNode = constants[112];
            swayOffset = -facing << constants[2];
            targetState = constants[1];
        }
    }

    /**
     * Rows are picked by actionIndex minus constants[4], and i wraps by the row length. A negative
     * i gives a negative remainder, and an index outside the table gives an exception. Any such
     * exception is caught and returns constants[1].
     */
    private int getTileCode(int i) {
        try {
            int index = i % tileCodes[actionIndex - constants[4]].length;
            return tileCodes[actionIndex - constants[4]][index];
        } catch (Exception ex) {
            return constants[1];
        }
    }

    private static int compareLongs(long l, long l1) {
        return l < l1 ? -1 : l == l1 ? 0 : 1;
    }

    /**
     * Unlike getTileCode nothing is caught here, and the modulo runs before the exclusion check.
     * So every actionIndex that reaches this method needs a row, even the excluded templates, and
     * i must be non-negative.
     */
    private int getFlagAt(int i) {
        int index = i % flagTable[actionIndex - constants[4]].length;
        int flag;
        if (notEqual(actionIndex, constants[84]) && notEqual(actionIndex, constants[86]) && notEqual(actionIndex, constants[87])
                && notEqual(actionIndex, constants[88]) && notEqual(actionIndex, constants[89]) && notEqual(actionIndex, constants[92])) {
            flag = flagTable[actionIndex - constants[4]][index];
        } else {
            flag = constants[1];
        }
        return flag;
    }

    /**
     * targetNode zero is the chase phase, which steps toward the target and animates. targetNode
     * constants[0] is the return phase, which steps back to homeX/homeY.
     */
    private void updateMovement2() {
        if (isZero(targetNode)) {
            int targetX = constants[1];
            int targetY = constants[1];
            if (isNotNull(leader)) {
                targetX = leader.posX;
                targetY = leader.posY;
            }
            // The guard is assigned after the leader, so its position wins when both are set. With
            // neither set, the target stays at constants[1] on both axes.
            if (isNotNull(guard)) {
                targetX = guard.posX;
                targetY = guard.posY;
            }
            actionRow = animType;
            int newFacing;
            if (greaterOrEqual(posX, targetX)) {
                newFacing = constants[1];
            } else {
                newFacing = constants[0];
            }
            facing = newFacing;
            if (isNonZero(animated ? 1 : 0)) {
                animIndex += constants[0];
                // Running past the last frame of the row ends the action: state goes to
                // constants[2], both targets are dropped and the mob returns to the chase phase.
                if (greaterOrEqual(animIndex, actions[actionIndex].actionFrames[actionRow].length)) {
                    animIndex = constants[1];
                    logicState = constants[2];
                    leader = null;
                    guard = null;
                    targetNode = constants[1];
                    swayOffset = constants[1];
                }
                // The effect fires on the second-to-last frame of the action
                if (equal(animIndex, actions[actionIndex].actionFrames[actionRow].length - constants[2])) {
                    if (isZero(attackType)) {
                        int effectId;
                        // An attackDamage equal to constants[3] is replaced by the fixed effect id
                        // constants[144]. The spawned effect is flipped with constants[3] when
                        // facing is zero, and with constants[0] otherwise.
                        if (equal(this.attackDamage, constants[3])) {
                            effectId = constants[144];
                        } else {
                            effectId = this.attackDamage;
                        }
                        int effectX = targetX;
                        int effectY = targetY;
                        int count = constants[0];
                        int flip;
                        if (isZero(facing)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        EffectSpawner.spawnAt(effectId, effectX, effectY, count, (byte) flip);
                    } else if (equal(attackType, constants[0]) && greaterThan(this.attackDamage, constants[3])) {
                        short attackDamage = this.attackDamage;
                        int effectX = targetX;
                        int effectY = targetY;
                        int count = constants[0];
                        int layer = constants[3];
                        int flip;
                        if (isZero(facing)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        ((TimedEffect) null).create(attackDamage, effectX, effectY, (byte) count, (short) layer, flip);
                    }
                }
                // This indexes by animType, the same value copied into actionRow above, so both
                // reads use the same row.
                frameIndex = actions[actionIndex].actionFrames[animType][animIndex];
            }
            if (isNonZero(actions[actionIndex].mobile) && isZero(stopped ? 1 : 0) && isNonZero(canMove ? 1 : 0) && isNonZero(grounded ? 1 : 0)) {
                // Each call covers 1/constants[13] of the remaining gap. Integer division makes
                // the step zero once the gap is smaller than the divisor, so the mob stops short
                // of the exact target.
                posX += (targetX - posX) / constants[13];
            }
            // Leaving homeX plus or minus the template range on either side switches to the return
            // phase on the next call.
            if (greaterThan(posX, homeX + actions[actionIndex].range)) {
                targetNode = constants[0];
            }
            if (lessThan(posX, homeX - actions[actionIndex].range)) {
                targetNode = constants[0];
                return;
            }
        } else if (equal(targetNode, constants[0])) {
            // The return-home step needs canMove and grounded to be false, the reverse of the
            // chase step above, and it divides by constants[45] on both axes.
            if (isNonZero(actions[actionIndex].mobile) && isZero(stopped ? 1 : 0) && isZero(canMove ? 1 : 0) && isZero(grounded ? 1 : 0)) {
                posX += (homeX - posX) / constants[45];
                posY += (homeY - posY) / constants[45];
            }
            // Once within constants[18] of home on both axes, the mob goes back to logicState
            // constants[2] with the chase phase and sway cleared.
            if (lessThan(MathUtil.abs(homeX - posX), constants[18]) && lessThan(MathUtil.abs(homeY - posY), constants[18])) {
                logicState = constants[2];
                animIndex = constants[1];
                targetNode = constants[1];
                swayOffset = constants[1];
            }
        }
    }

    /**
     * Returns false when the mob is outside the camera view or has no template. When not animated,
     * it also returns false if frameIndex has no image or a template-specific state or frame check
     * rules it out.
     */
    public final boolean isBlocked() {
        if (lessThan(posX, DesignConstants.cameraX)) {
            return constants[1] != 0;
        }
        if (greaterThan(posX, DesignConstants.cameraX + DesignConstants.viewWidth)) {
            return constants[1] != 0;
        }
        if (lessThan(posY, DesignConstants.cameraY)) {
            return constants[1] != 0;
        }
        // The bottom edge gets an extra constants[98] of margin that the other three edges do not
        // get.
        if (greaterThan(posY, DesignConstants.cameraY + DesignConstants.viewHeight + constants[98])) {
            return constants[1] != 0;
        }
        if (isNull(actions[actionIndex])) {
            return constants[1] != 0;
        }
        if (isZero(animated ? 1 : 0)) {
            if (greaterOrEqual(frameIndex, actions[actionIndex].images.length)) {
                return constants[1] != 0;
            }
            if (isNull(actions[actionIndex].images[frameIndex])) {
                return constants[1] != 0;
            }
            if (notEqual(actionIndex, constants[5]) && notEqual(actionIndex, constants[6]) && notEqual(actionIndex, constants[8])) {
                // This is true when frameIndex equals constants[0] or equals zero.
                if (equal(actionIndex, constants[21]) && (!notEqual(frameIndex, constants[0]) || isZero(frameIndex))) {
                    return constants[1] != 0;
                }
            } else if (equal(logicState, constants[9])) {
                return constants[1] != 0;
            }
        }
        int result;
        if (isNonZero(logicState)) {
            result = constants[0];
        } else {
            result = constants[1];
        }
        // Only the low bit of the chosen constant decides the result: constants[0] when logicState
        // is non-zero, constants[1] otherwise.
        return (result & 1) != 0;
    }

    /**
     * Steps 1/constants[45] of the way toward the leader, then the guard, and turns to face each
     * one. The effect fires on arrival within constants[52] on both axes, or on the target's state
     * check. The reference is then cleared, so each target triggers it once.
     */
    private void followTarget() {
        if (isNotNull(leader)) {
            // While animated, no move happens: logicState becomes constants[13]. In the guard
            // branch the method also returns at once.
            if (isNonZero(animated ? 1 : 0)) {
                logicState = constants[13];
            } else {
                int dx = leader.posX - posX;
                int dy = leader.posY - posY;
                posX += dx / constants[45];
                posY += dy / constants[45];
                int newFacing;
                if (greaterOrEqual(posX, leader.posX)) {
                    newFacing = constants[1];
                } else {
                    newFacing = constants[0];
                }
                facing = newFacing;
                if (!notEqual(leader.logicState, constants[0]) || !isNonZero(leader.logicState)
                        || lessThan(MathUtil.abs(dx), constants[52]) && lessThan(MathUtil.abs(dy), constants[52])) {
                    if (isZero(attackType)) {
                        int effectId;
                        if (equal(this.attackDamage, constants[3])) {
                            effectId = constants[144];
                        } else {
                            effectId = this.attackDamage;
                        }
                        int effectX = leader.posX;
                        int effectY = leader.posY;
                        int flip;
                        if (isZero(facing)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        EffectSpawner.spawn(effectId, effectX, effectY, flip);
                    } else if (equal(attackType, constants[0]) && greaterThan(this.attackDamage, constants[3])) {
                        short attackDamage = this.attackDamage;
                        int effectX = leader.posX;
                        int effectY = leader.posY;
                        int count = constants[0];
                        int layer = constants[3];
                        int flip;
                        if (isZero(facing)) {
                            flip = constants[3];
                        } else {
                            flip = constants[0];
                        }
                        ((TimedEffect) null).create(attackDamage, effectX, effectY, (byte) count, (short) layer, flip);
                    }
                    leader = null;
                }
            }
        }
        if (isNotNull(guard)) {
            if (isNonZero(animated ? 1 : 0)) {
                logicState = constants[13];
                return;
            }
            int dx = guard.posX - posX;
            int dy = guard.posY - posY;
            posX += dx / constants[45];
            posY += dy / constants[45];
            int newFacing;
            if (greaterOrEqual(posX, guard.posX)) {
                newFacing = constants[1];
            } else {
                newFacing = constants[0];
            }
            facing = newFacing;
            // The guard ends the approach when its state is constants[18] or constants[118]; the
            // leader's logicState checks do not apply here.
            if (!notEqual(guard.state, constants[18]) || !notEqual(guard.state, constants[118])
                    || lessThan(MathUtil.abs(dx), constants[52]) && lessThan(MathUtil.abs(dy), constants[52])) {
                if (isZero(attackType)) {
                    int effectId;
                    if (equal(this.attackDamage, constants[3])) {
                        effectId = constants[144];
                    } else {
                        effectId = this.attackDamage;
                    }
                    int effectX = guard.posX;
                    int effectY = guard.posY;
                    int flip;
                    if (isZero(facing)) {
                        flip = constants[3];
                    } else {
                        flip = constants[0];
                    }
                    EffectSpawner.spawn(effectId, effectX, effectY, flip);
                } else if (equal(attackType, constants[0]) && greaterThan(this.attackDamage, constants[3])) {
                    short attackDamage = this.attackDamage;
                    int effectX = guard.posX;
                    int effectY = guard.posY;
                    int count = constants[0];
                    int layer = constants[3];
                    int flip;
                    if (isZero(facing)) {
                        flip = constants[3];
                    } else {
                        flip = constants[0];
                    }
                    ((TimedEffect) null).create(attackDamage, effectX, effectY, (byte) count, (short) layer, flip);
                }
                guard = null;
            }
        }
    }
}
