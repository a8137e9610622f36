/**
 * An Actor that keeps its position, target, action and frame state, and draws the effect parts of
 * its current frame using the shared constants table.
 */
public final class Mob extends Actor {
	public int actionType;
	/**
	 * This field initializer reads the constants array, so initConstants must have run before any
	 * Mob is created. Otherwise the read of the null array throws.
	 */
	public int dirOffset = Mob.constants[0];
	public int actionIndex;
	/**
	 * Holds 176 entries, filled only by initConstants. Indexes 0, 1 and 2, the ones used in
	 * drawing, evaluate to 1, 0 and 2.
	 */
	private static int[] constants;
	public int targetX;
	public static AnimationFrame[] actions;
	public int targetY;
	private int frameIndex;
	public int posY;
	public int posX;
	public int state;
	
	/**
	 * Draws each part of the current frame's effect record whose layer flag is false, offset from
	 * posX/posY. Any exception is printed along with actionIndex, and the remaining parts are
	 * skipped for this call.
	 */
	private void paintBottomEffects(final ScaledGraphics sg) {
		try {
			// A frameIndex outside effectRecords, or a null record, throws here and lands in the
			// catch, so nothing is drawn.
			final EffectRecord effectRecord = this.getTemplate().effectRecords[this.frameIndex];
			int i = Mob.constants[1];
			// The part count comes from offsetsX. layerFlags, spriteIndices, offsetsY and
			// flipFlags must be at least as long, or the loop stops early in the catch.
			while (isLess(i, effectRecord.offsetsX.length)) {
				// Parts whose layer flag is true are left out of this pass.
				if (isFalse(effectRecord.layerFlags[i])) {
					final FrameSprite frameSprite = this.getTemplate().frameSprites[effectRecord.spriteIndices[i]];
					int srcX = frameSprite.x;
					int srcY = frameSprite.y;
					int srcWidth = frameSprite.width;
					int srcHeight = frameSprite.height;
					int drawX = effectRecord.offsetsX[i];
					final short drawY = effectRecord.offsetsY[i];
					// Clamp the source region to the bounds of the sheet image
					if (isGreater(srcX, this.getTemplate().images[Mob.constants[1]].getWidth())) {
						// A start past the sheet edge resets to 0, not to the edge. A start
						// exactly equal to the width is kept, and the width clamp below then gives
						// 0.
						srcX = Mob.constants[1];
					}
					if (isGreater(srcY, this.getTemplate().images[Mob.constants[1]].getHeight())) {
						srcY = Mob.constants[1];
					}
					// This uses srcX after any reset. For example, a sheet 100 wide with srcX 90
					// and srcWidth 20 gives srcWidth 10.
					if (isGreater(srcX + srcWidth, this.getTemplate().images[Mob.constants[1]].getWidth())) {
						srcWidth = this.getTemplate().images[Mob.constants[1]].getWidth() - srcX;
					}
					if (isGreater(srcY + srcHeight, this.getTemplate().images[Mob.constants[1]].getHeight())) {
						srcHeight = this.getTemplate().images[Mob.constants[1]].getHeight() - srcY;
					}
					int baseTransform;
					// A flip flag of 1 selects transform 2, and any other value selects transform
					// 0.
					if (isEqual(effectRecord.flipFlags[i], Mob.constants[0])) {
						baseTransform = Mob.constants[2];
					}
					else {
						baseTransform = Mob.constants[1];
					}
					int transform = baseTransform;
					// Mirror the effect when the actor faces the other way
					if (isEqual(this.dirOffset, Mob.constants[0])) {
						if (isEqual(transform, Mob.constants[2])) {
							transform = Mob.constants[1];
							// A part already stored flipped is turned back to transform 0 and
							// shifted right by its width. For example, drawX 5 with srcWidth 10
							// gives 15.
							drawX += srcWidth;
						}
						else {
							transform = Mob.constants[2];
							// An unflipped part gets transform 2 and its offset is reflected about
							// posX. For example, drawX 5 with srcWidth 10 gives -15.
							drawX = -(drawX + srcWidth);
						}
					}
					// Every part comes from the template's image 0, and the final argument is 0.
					sg.drawRegion(this.getTemplate().images[Mob.constants[1]], srcX, srcY, srcWidth, srcHeight, transform, this.posX + drawX, this.posY + drawY, Mob.constants[1]);
				}
				++i;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			System.err.println(new StringBuilder().append("Err DataSkillEff  paintBottomEff:").append(this.actionIndex));
		}
	}
	
	/**
	 * Returns -1, 0 or 1 without subtracting, so values far apart cannot overflow the result. For
	 * example, Long.MIN_VALUE against 1 gives -1.
	 */
	private static int compareLong2(final long val1, final long val2) {
		return (val1 < val2) ? -1 : ((val1 == val2) ? 0 : 1);
	}
	
	/**
	 * The comparison is inclusive, so equal values return true.
	 */
	private static boolean isNotGreater(final int val1, final int val2) {
		return val1 <= val2;
	}
	
	/**
	 * Allocates a new 176-entry array each time it is called and replaces the old one. Instances,
	 * through the dirOffset initializer, and paintBottomEffects both read indexes 0 to 2, so this
	 * must run first.
	 */
	private static void initConstants() {
		Mob.constants = new int[176];
		Mob.constants[0] = " ".length();
		Mob.constants[1] = (0x49 ^ 0x28) & ~(0x56 ^ 0x37);
		Mob.constants[2] = "  ".length();
		Mob.constants[3] = -" ".length();
		Mob.constants[4] = 110 + 108 - 123 + 73;
		Mob.constants[5] = 7 + 56 - -59 + 22 + (0x73 ^ 0x21) - (107 + 174 - 158 + 74) + (147 + 27 - 24 + 0);
		Mob.constants[6] = (0x12 ^ 0x49) + (0x71 ^ 0x11) - (0xb5 ^ 0x96) + (0x36 ^ 0x21);
		Mob.constants[7] = 132 + 102 - 164 + 107;
		Mob.constants[8] = (0x40 ^ 0x7c) + (0x3d ^ 0x5f) - (0x7d ^ 5) + (15 + 14 - -99 + 36);
		Mob.constants[9] = 0x83 ^ 0x9b ^ (0x84 ^ 0x94);
		Mob.constants[10] = 0xc8 ^ 0xb3 ^ (0x47 ^ 0x58);
		Mob.constants[11] = -(~0x5ca & 0x75eb) & (~0x80f & 0x7fff);
		Mob.constants[12] = -(~0x100 & 0x5351) & (~0 & 0x5ffc);
		Mob.constants[13] = "   ".length();
		Mob.constants[14] = 0x36 ^ 0x54;
		Mob.constants[15] = 0xcd ^ 0xbc ^ (9 ^ 0x1b);
		Mob.constants[16] = 0x19 ^ 0x51;
		Mob.constants[17] = "  ".length() ^ (0xa1 ^ 0xaa);
		Mob.constants[18] = 0x47 ^ 0x39 ^ (0x7a ^ 1);
		Mob.constants[19] = (0xce ^ 0xaa) + (0xb8 ^ 0xc5) - (0x19 ^ 0x30) + (0x97 ^ 0x8e);
		Mob.constants[20] = 119 + 107 - 210 + 145 + (0xe4 ^ 0xa4) - (20 + 66 - 41 + 171) + (84 + 12 - -55 + 50);
		Mob.constants[21] = 47 + 153 - 56 + 32;
		Mob.constants[22] = 145 + 176 - 319 + 178;
		Mob.constants[23] = (0x4d ^ 0x6e) + (58 + 118 - 35 + 36) - (0x65 ^ 0x20) + (0xa5 ^ 0x95);
		Mob.constants[24] = 149 + 104 - 168 + 93;
		Mob.constants[25] = 80 + 180 - 182 + 103;
		Mob.constants[26] = 19 + 53 - -22 + 89;
		Mob.constants[27] = 165 + 75 - 115 + 60;
		Mob.constants[28] = (0xa2 ^ 0xad) + (89 + 75 - 109 + 113) - (109 + 88 - 160 + 101) + (59 + 11 - 44 + 117);
		Mob.constants[29] = 178 + 125 - 153 + 42;
		Mob.constants[30] = 35 + 87 - 50 + 122;
		Mob.constants[31] = 43 + 5 - 0 + 116 + (0x39 ^ 0x22) - (76 + 38 - 58 + 84) + (0x6e ^ 0x14);
		Mob.constants[32] = 58 + 170 - 182 + 138;
		Mob.constants[33] = 165 + 27 - 117 + 95;
		Mob.constants[34] = (0x8a ^ 0xb7) + (0x85 ^ 0xb1) - (0x7f ^ 0x2d) + (136 + 56 - 168 + 140);
		Mob.constants[35] = 15 + 189 - 122 + 114;
		Mob.constants[36] = "   ".length() + (0x7a ^ 0x7c) - -(0x12 ^ 0x61) + (0xf7 ^ 0xbe);
		Mob.constants[37] = 183 + 132 - 180 + 51;
		Mob.constants[38] = (0x1e ^ 0x73) + (60 + 110 - 142 + 123) - (40 + 81 - 72 + 150) + (15 + 16 - 4 + 101);
		Mob.constants[39] = 38 + 158 - 171 + 165;
		Mob.constants[40] = 177 + 46 - 72 + 36;
		Mob.constants[41] = 26 + 70 - 68 + 165;
		Mob.constants[42] = (0x95 ^ 0xc2) + (0x43 ^ 0x28) - (127 + 24 - 107 + 89) + (7 ^ 0x76);
		Mob.constants[43] = 0x57 ^ 0x5d;
		Mob.constants[44] = 0x5b ^ 0x5d;
		Mob.constants[45] = 0x61 ^ 0x1d ^ (0xe1 ^ 0x99);
		Mob.constants[46] = 0x66 ^ 0x4b ^ (0xaa ^ 0x80);
		Mob.constants[47] = 0x58 ^ 0x44 ^ (0x98 ^ 0x9c);
		Mob.constants[48] = -(9 ^ 0xd);
		Mob.constants[49] = 108 + 52 - 82 + 96 ^ 88 + 11 - -50 + 41;
		Mob.constants[50] = 0x6b ^ 0xe;
		Mob.constants[51] = 0x8b ^ 0xbb;
		Mob.constants[52] = 0xe ^ 0x1a;
		Mob.constants[53] = 0x76 ^ 0x79;
		Mob.constants[54] = 0x48 ^ 0x78 ^ (0x85 ^ 0xb9);
		Mob.constants[55] = 105 + 13 - 64 + 108 + (0xbf ^ 0xa6) - (0x3c ^ 0x75) + (0x5c ^ 0x68);
		Mob.constants[56] = 115 + 154 - 200 + 98;
		Mob.constants[57] = 131 + 61 - 191 + 134 + (0x4f ^ 0x68) - (0xe2 ^ 0xa5) + (0x9a ^ 0xbd);
		Mob.constants[58] = 0 + 159 - 57 + 106 ^ 66 + 31 - -8 + 83;
		Mob.constants[59] = 0x36 ^ 0x72 ^ (0xb4 ^ 0x82);
		Mob.constants[60] = 0x1f ^ 0x50;
		Mob.constants[61] = 0x1d ^ 0x33 ^ (0x20 ^ 0x7d);
		Mob.constants[62] = 0xdf ^ 0x8e;
		Mob.constants[63] = 0 + 124 - 79 + 82 ^ (0x33 ^ 0x64);
		Mob.constants[64] = 0x5f ^ 0x2b;
		Mob.constants[65] = 0x76 ^ 0x20;
		Mob.constants[66] = 47 + 30 - -30 + 92 ^ 68 + 27 - -13 + 51;
		Mob.constants[67] = 0x87 ^ 0x9a ^ (0xf2 ^ 0xb8);
		Mob.constants[68] = (0x57 ^ 0x47) + (0xb ^ 0x4d) - (0x36 ^ 2) + (0xcd ^ 0xa5);
		Mob.constants[69] = 0x49 ^ 0x10;
		Mob.constants[70] = 179 + 33 - 70 + 100 ^ 25 + 32 - -85 + 26;
		Mob.constants[71] = 109 + 133 - 127 + 24;
		Mob.constants[72] = 0xf2 ^ 0xa9;
		Mob.constants[73] = 36 + 99 - 102 + 107;
		Mob.constants[74] = 40 + 110 - 44 + 55;
		Mob.constants[75] = 36 + 70 - 90 + 125;
		Mob.constants[76] = (0x8d ^ 0xb7) + " ".length() - -(0xb2 ^ 0x8e) + (0x82 ^ 0xa9);
		Mob.constants[77] = 116 + 63 - 89 + 54;
		Mob.constants[78] = 79 + 159 - 217 + 142;
		Mob.constants[79] = 42 + 48 - -20 + 50;
		Mob.constants[80] = 0xc1 ^ 0xb4 ^ (0x83 ^ 0x8d);
		Mob.constants[81] = (0x59 ^ 0x29) + (5 ^ 0x31) - (0x2d ^ 0x6d) + (0xd8 ^ 0x98);
		Mob.constants[82] = 4 + 133 - -3 + 0 + (0x67 ^ 0x42) - (19 + 64 - -1 + 47) + (0xb6 ^ 0xc1);
		Mob.constants[83] = 94 + 115 - 136 + 165 ^ 119 + 29 - 124 + 123;
		Mob.constants[84] = 159 + 109 - 205 + 135;
		Mob.constants[85] = 24 + 118 - 114 + 115;
		Mob.constants[86] = 52 + 37 - 86 + 196;
		Mob.constants[87] = 15 + 80 - -97 + 8;
		Mob.constants[88] = 186 + 75 - 153 + 93;
		Mob.constants[89] = ((0x18 ^ 0x28) & ~(0x7e ^ 0x4e)) + (0xb8 ^ 0xbf) - -(0x3a ^ 0x13) + (133 + 74 - 95 + 43);
		Mob.constants[90] = 153 + 63 - 183 + 126;
		Mob.constants[91] = (0x4e ^ 0x2c) + (0x93 ^ 0x8c) - (0x26 ^ 0x2e) + (0x5e ^ 0x7d);
		Mob.constants[92] = 57 + 38 - 51 + 160;
		Mob.constants[93] = 0x4d ^ 0x3d;
		Mob.constants[94] = 0xe3 ^ 0x8e;
		Mob.constants[95] = 32 + 65 - 83 + 177 ^ 117 + 151 - 131 + 60;
		Mob.constants[96] = 0x5a ^ 0x11 ^ (0xaf ^ 0xb0);
		Mob.constants[97] = 70 + 65 - -17 + 75 ^ 159 + 40 - 116 + 93;
		Mob.constants[98] = 0x80 ^ 0x9e;
		Mob.constants[99] = 0xa3 ^ 0x84 ^ (0xd ^ 0x56);
		Mob.constants[100] = 0x52 ^ 0xe;
		Mob.constants[101] = 77 + 7 - 79 + 144;
		Mob.constants[102] = (0xe2 ^ 0xc0) + (0x89 ^ 0xad) - -(0 ^ 0x1c) + (0x1b ^ 0x2c);
		Mob.constants[103] = 139 + 86 - 66 + 89 ^ 69 + 129 - 70 + 6;
		Mob.constants[104] = 0x68 ^ 0x11;
		Mob.constants[105] = 0xa7 ^ 0xba ^ (0x3e ^ 0x4d);
		Mob.constants[106] = 159 + 104 - 216 + 175 ^ 167 + 132 - 172 + 55;
		Mob.constants[107] = (0xfb ^ 0xa4) + (0x66 ^ 0x2b) - (101 + 24 - 25 + 65) + (88 + 6 - -23 + 45);
		Mob.constants[108] = (0x31 ^ 0x2a) + (0x43 ^ 0x1f) - -(3 ^ 0x23) + (0xa8 ^ 0xbc);
		Mob.constants[109] = 138 + 122 - 238 + 150;
		Mob.constants[110] = 41 + 35 - 49 + 126 + (0x4e ^ 0xa) - (63 + 156 - 50 + 41) + (136 + 26 - 134 + 143);
		Mob.constants[111] = 0xa5 ^ 0xa8;
		Mob.constants[112] = -(0x3e ^ 0x3b);
		Mob.constants[113] = 160 + 1 - 29 + 104;
		Mob.constants[114] = (0x34 ^ 0x4f) + (0x38 ^ 0x73) - (0x71 ^ 0x63) + (0xa8 ^ 0xb1);
		Mob.constants[115] = 177 + 205 - 361 + 185;
		Mob.constants[116] = 75 + 137 - 160 + 90 + (8 ^ 0x44) - (0xd5 ^ 0xbf) + (0xcd ^ 0x92);
		Mob.constants[117] = 138 + 97 - 125 + 98;
		Mob.constants[118] = 0x10 ^ 0x4d ^ (0x50 ^ 3);
		Mob.constants[119] = 174 + 27 - 146 + 164;
		Mob.constants[120] = ~0x5e06 & 0x5fcf;
		Mob.constants[121] = -(~0x50c9 & 0x5cff) & (~0x4200 & 0x4fff);
		Mob.constants[122] = -(~0x86a & 0x7e7f) & (~0x20 & 0x77ff);
		Mob.constants[123] = ~0 & 0xffffff;
		Mob.constants[124] = ~0x1003 & 0x13df;
		Mob.constants[125] = 0x6e ^ 0x4f;
		Mob.constants[126] = 0x17 ^ 0xd;
		Mob.constants[127] = -(~0xf8c & 0x5f9e) & (~0x2400 & 0x75ff);
		Mob.constants[128] = 0x6d ^ 0x71;
		Mob.constants[129] = 49 + 91 - 88 + 116 ^ 86 + 108 - 63 + 59;
		Mob.constants[130] = ~0x4841 & 0x4c7b;
		Mob.constants[131] = -(~0x6f8 & 0x67f9) & (~0x1a83 & 0x7fbf);
		Mob.constants[132] = ~0x8dc & 0x9fe;
		Mob.constants[133] = ~0x5007 & 0x53ef;
		Mob.constants[134] = -(~0x3054 & 0x7c55) & (~0x2018 & 0x6fff);
		Mob.constants[135] = ~0x6c08 & 0x6fee;
		Mob.constants[136] = ~0x3802 & 0x3bf7;
		Mob.constants[137] = -(~0x254 & 0x1255) & (~0x4000 & 0x53f6);
		Mob.constants[138] = -(~0x1f4 & 0x31fd) & (~0 & 0x33ff);
		Mob.constants[139] = -(~0x22ea & 0x72ef) & (~0x2000 & 0x73fc);
		Mob.constants[140] = 0x57 ^ 0x5c;
		Mob.constants[141] = -(~0x2055 & 0x6adf) & (~0x3020 & 0xff7aa9);
		Mob.constants[142] = ~0x200 & 0x82ff;
		Mob.constants[143] = ~0x621c & 0x71f77f;
		Mob.constants[144] = 0xb5 ^ 0x8e;
		Mob.constants[145] = 0x52 ^ 0x31 ^ (0x83 ^ 0x87);
		Mob.constants[146] = 0xae ^ 0xc7;
		Mob.constants[147] = -(~0x43d1 & 0x63df) & (~0x4062 & 0x7fff);
		Mob.constants[148] = 0xa8 ^ 0x9d;
		Mob.constants[149] = 0x36 ^ 0x7f ^ (0xd4 ^ 0x8c);
		Mob.constants[150] = 0xe ^ 9 ^ (0x67 ^ 0x72);
		Mob.constants[151] = 23 + 50 - -60 + 6 ^ 29 + 94 - -6 + 23;
		Mob.constants[152] = 0xec ^ 0x87 ^ (0xfc ^ 0x82);
		Mob.constants[153] = 0x36 ^ 0x1b ^ (0x24 ^ 0x1e);
		Mob.constants[154] = 2 ^ 0x1b;
		Mob.constants[155] = 0x94 ^ 0x8a ^ (0x15 ^ 0x10);
		Mob.constants[156] = 0xde ^ 0x81 ^ (0x42 ^ 0);
		Mob.constants[157] = 0xe8 ^ 0x98 ^ (0x67 ^ 8);
		Mob.constants[158] = 91 + 58 - 74 + 96 ^ 8 + 1 - 1 + 131;
		Mob.constants[159] = 0x8a ^ 0x97 ^ (0xbb ^ 0x84);
		Mob.constants[160] = 0xa5 ^ 0x86;
		Mob.constants[161] = 0x2f ^ 0xb;
		Mob.constants[162] = 0xaf ^ 0x8a;
		Mob.constants[163] = 60 + 121 - 174 + 120 ^ (0xde ^ 0x87);
		Mob.constants[164] = 0x11 ^ 0x36;
		Mob.constants[165] = 0x34 ^ 0x1d;
		Mob.constants[166] = 0x5e ^ 0x61 ^ (0x75 ^ 0x60);
		Mob.constants[167] = 114 + 29 - 98 + 91 ^ 129 + 101 - 99 + 32;
		Mob.constants[168] = 0xf ^ 0x2b ^ (0x3f ^ 0x37);
		Mob.constants[169] = 0x7c ^ 6 ^ (0x3d ^ 0x6a);
		Mob.constants[170] = 0x61 ^ 0x4f;
		Mob.constants[171] = 0x42 ^ 0x6d;
		Mob.constants[172] = 4 ^ 0x35;
		Mob.constants[173] = 0x90 ^ 0x87 ^ (9 ^ 0x2c);
		Mob.constants[174] = 0xb2 ^ 0x81;
		Mob.constants[175] = 0x3b ^ 0x45 ^ (0xc5 ^ 0x8f);
	}
}
