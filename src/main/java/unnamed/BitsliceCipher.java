/*
 * Evaluates one fixed Boolean circuit over the slice fields of a CipherState and rewrites those
 * fields in place. BitsliceCipher keeps the CipherState handed to its constructor. Each call to
 * transform runs one straight-line sequence of AND, AND-NOT, OR and XOR assignments on that
 * object's slice words, with no loops, branches or constants. These operators act on each bit
 * position separately, so every bit position of the slice words is an independent copy of the same
 * circuit. Order is essential: many slice fields are read as circuit inputs and then overwritten
 * as scratch, and others have new terms XORed into their previous value, so reordering changes
 * what a later statement reads.
 */
package unnamed;

/**
 * Bitsliced logic circuit that works on the slice words of a CipherState.
 */
final class BitsliceCipher implements BlockTransform
{
	/**
	 * The CipherState whose slice fields transform reads and overwrites. The reference is shared
	 * with the caller, so every change transform makes is visible through any other reference to
	 * the same object. A second call starts from whatever values the previous call left behind.
	 */
	private CipherState state;

	/** Creates a new Bitslice transform from a CipherState. */
	BitsliceCipher(CipherState state)
	{
		// Only the reference is stored; nothing is checked or copied. If state is null,
		// construction succeeds, but the first statement of transform throws NullPointerException
		// when it dereferences this.state.
		this.state = state;
	}

	/**
	 * Runs one pass of the circuit over the slice words of the state.
	 * The byte arrays are neither read nor written.
	 */
	@Override
	public final void transform(byte[] input, byte[] output)
	{
		// The first chain rebuilds slice67 from its own value with slice34, slice139, slice105 and
		// slice69, all still holding their entry values. Traced for one bit with slice67=1,
		// slice34=0, slice139=1, slice105=0 and slice69=1: 1 AND NOT 0 gives 1, XOR 1 gives 0, OR
		// 0 gives 0, and XOR 1 gives 1. The next statement therefore flips that bit of slice64.
		this.state.slice67= this.state.slice67 & ~this.state.slice34;
		this.state.slice67= this.state.slice139 ^ this.state.slice67;
		this.state.slice67= this.state.slice105 | this.state.slice67;
		this.state.slice67= this.state.slice69 ^ this.state.slice67;
		// slice64 is updated before slice45 reads it, so slice45 receives the new slice64 and not
		// its entry value. Swapping these two statements would fold a different word into slice45.
		this.state.slice64= this.state.slice67 ^ this.state.slice64;
		this.state.slice45= this.state.slice64 ^ this.state.slice45;
		// This chain has the same shape as the one above. It builds slice114 from its entry value
		// with slice2, slice94, slice34 and slice152, folds it into slice96, masks with slice10
		// and XORs in slice141 before slice43 absorbs the result. slice34 is still its entry value
		// here; it changes only further down, where slice73 is XORed into it.
		this.state.slice114= this.state.slice2 | this.state.slice114;
		this.state.slice114= this.state.slice94 ^ this.state.slice114;
		this.state.slice114= this.state.slice114 | this.state.slice34;
		this.state.slice114= this.state.slice152 ^ this.state.slice114;
		this.state.slice96= this.state.slice114 ^ this.state.slice96;
		this.state.slice96= this.state.slice10 & this.state.slice96;
		this.state.slice96= this.state.slice141 ^ this.state.slice96;
		this.state.slice43= this.state.slice96 ^ this.state.slice43;
		// slice78 is updated first, and slice30 then absorbs that new slice78. Right after,
		// slice78 is overwritten with slice30 AND slice0, so from here slice78 is scratch and its
		// entry value is gone. slice30 keeps this value, and feeds most terms below, until another
		// word is XORed into it much further down.
		this.state.slice78= this.state.slice116 ^ this.state.slice78;
		this.state.slice30= this.state.slice78 ^ this.state.slice30;
		this.state.slice78= this.state.slice30 & this.state.slice0;
		// From here a block derives many terms from slice30, slice0, slice62, slice54 and slice38.
		// It stores them in fields whose earlier values were already consumed, such as slice116,
		// slice96, slice141, slice114 and slice152. slice96 and slice141 start from the same AND
		// of slice62 and slice78, but slice141 is reshaped at once by the AND-NOT with slice54, so
		// the two diverge.
		this.state.slice116= this.state.slice62 & ~this.state.slice78;
		this.state.slice96= this.state.slice62 & this.state.slice78;
		this.state.slice141= this.state.slice62 & this.state.slice78;
		this.state.slice141= this.state.slice54 & ~this.state.slice141;
		this.state.slice114= this.state.slice54 & this.state.slice78;
		// slice152 holds slice0 AND NOT slice78 only for the next three reads, into slice94,
		// slice64 and slice67. The statement that then sets slice152 to slice62 AND NOT itself
		// consumes that value, so those three reads must stay before it.
		this.state.slice152= this.state.slice0 & ~this.state.slice78;
		this.state.slice94= this.state.slice62 & ~this.state.slice152;
		this.state.slice64= this.state.slice62 & ~this.state.slice152;
		this.state.slice64= this.state.slice30 ^ this.state.slice64;
		this.state.slice67= this.state.slice62 & ~this.state.slice152;
		this.state.slice67= this.state.slice78 ^ this.state.slice67;
		this.state.slice67= this.state.slice67 | this.state.slice54;
		this.state.slice152= this.state.slice62 & ~this.state.slice152;
		// slice69 and slice139 are rebuilt here from slice30, slice160, slice163, slice38,
		// slice108 and slice6. The first slice69 is consumed only by the XOR that closes the
		// slice139 chain. slice69 is then rebuilt from slice160, slice59 and slice38 for later
		// use. slice160 still holds its entry value here; it is overwritten only later, with
		// slice30 XOR slice62.
		this.state.slice69= this.state.slice30 | this.state.slice160;
		this.state.slice69= this.state.slice163 ^ this.state.slice69;
		this.state.slice69= this.state.slice69 ^ this.state.slice38;
		this.state.slice139= this.state.slice108 & ~this.state.slice30;
		this.state.slice139= this.state.slice139 & this.state.slice38;
		this.state.slice139= this.state.slice163 ^ this.state.slice139;
		this.state.slice139= this.state.slice139 & ~this.state.slice6;
		this.state.slice139= this.state.slice69 ^ this.state.slice139;
		this.state.slice69= this.state.slice160 & ~this.state.slice30;
		this.state.slice69= this.state.slice59 ^ this.state.slice69;
		this.state.slice69= this.state.slice69 & this.state.slice38;
		// slice97 briefly holds slice30 OR slice0. slice87, slice111 and slice162 read it before
		// slice116 is folded into it. slice97 is then repurposed, first as slice116 XOR slice54
		// and later as slice30 XOR slice0.
		this.state.slice97= this.state.slice30 | this.state.slice0;
		this.state.slice87= this.state.slice62 & ~this.state.slice97;
		this.state.slice87= this.state.slice97 ^ this.state.slice87;
		this.state.slice87= this.state.slice54 & ~this.state.slice87;
		this.state.slice111= this.state.slice62 & this.state.slice97;
		this.state.slice111= this.state.slice30 ^ this.state.slice111;
		this.state.slice114= this.state.slice111 ^ this.state.slice114;
		this.state.slice114= this.state.slice38 | this.state.slice114;
		this.state.slice111= this.state.slice54 & this.state.slice111;
		this.state.slice162= this.state.slice97 | this.state.slice54;
		this.state.slice116= this.state.slice97 ^ this.state.slice116;
		this.state.slice97= this.state.slice116 ^ this.state.slice54;
		// slice18 starts as slice30 AND NOT slice0 and feeds slice152, slice130, slice96 and
		// slice116. It is then replaced by slice62 AND slice18, and after that by slice97 XOR that
		// value. Each read must happen while slice18 still holds the version that statement
		// expects.
		this.state.slice18= this.state.slice30 & ~this.state.slice0;
		this.state.slice152= this.state.slice18 ^ this.state.slice152;
		this.state.slice152= this.state.slice152 & ~this.state.slice54;
		this.state.slice152= this.state.slice153 ^ this.state.slice152;
		this.state.slice130= this.state.slice18 ^ this.state.slice62;
		this.state.slice111= this.state.slice130 ^ this.state.slice111;
		this.state.slice130= this.state.slice18 & ~this.state.slice54;
		this.state.slice130= this.state.slice116 ^ this.state.slice130;
		this.state.slice130= this.state.slice38 | this.state.slice130;
		this.state.slice96= this.state.slice18 ^ this.state.slice96;
		this.state.slice116= this.state.slice62 & this.state.slice18;
		this.state.slice116= this.state.slice78 ^ this.state.slice116;
		this.state.slice116= this.state.slice54 & ~this.state.slice116;
		this.state.slice116= this.state.slice96 ^ this.state.slice116;
		// The slice116 chain ANDs out slice38 and then XORs in slice97. At this point slice97
		// holds slice116 XOR slice54 from a few statements earlier, not the later slice30 XOR
		// slice0.
		this.state.slice116= this.state.slice116 & ~this.state.slice38;
		this.state.slice116= this.state.slice97 ^ this.state.slice116;
		this.state.slice18= this.state.slice62 & this.state.slice18;
		this.state.slice97= this.state.slice30 ^ this.state.slice0;
		this.state.slice18= this.state.slice97 ^ this.state.slice18;
		this.state.slice67= this.state.slice18 ^ this.state.slice67;
		this.state.slice67= this.state.slice67 & ~this.state.slice38;
		this.state.slice96= this.state.slice62 & this.state.slice97;
		this.state.slice96= this.state.slice78 ^ this.state.slice96;
		this.state.slice99= this.state.slice62 & ~this.state.slice97;
		this.state.slice99= this.state.slice78 ^ this.state.slice99;
		// The first two statements reduce to slice60 AND slice30, because (a AND NOT b) XOR a
		// equals a AND b. With a=1 and b=1 the AND-NOT gives 0 and the XOR gives 1. With a=1 and
		// b=0 it gives 1 XOR 1 = 0.
		this.state.slice78= this.state.slice60 & ~this.state.slice30;
		this.state.slice78= this.state.slice60 ^ this.state.slice78;
		this.state.slice78= this.state.slice78 & this.state.slice38;
		// These three statements select per bit on slice6. Where slice6 is 1, the AND-NOT clears
		// the bit and the second XOR returns slice30. Where slice6 is 0, slice30 cancels itself
		// and the previous term t survives. For example, with slice30=1, t=0 and slice6=0: 1 XOR 0
		// = 1, the mask keeps 1, and 1 XOR 1 = 0, which is t. The closing AND-NOT with slice14
		// gives slice78 the value later XORed toward slice29.
		this.state.slice78= this.state.slice30 ^ this.state.slice78;
		this.state.slice78= this.state.slice78 & ~this.state.slice6;
		this.state.slice78= this.state.slice30 ^ this.state.slice78;
		this.state.slice78= this.state.slice14 & ~this.state.slice78;
		// slice147 is slice0 AND NOT slice30, the mirror of slice18, and with slice62 and slice54
		// it seeds slice144, slice66 and slice99. slice99 takes three successive values here, read
		// in turn by slice144, slice141 and slice130. Each read must come before the next rebuild.
		this.state.slice147= this.state.slice0 & ~this.state.slice30;
		this.state.slice144= this.state.slice62 & this.state.slice147;
		this.state.slice66= this.state.slice54 & ~this.state.slice144;
		this.state.slice66= this.state.slice64 ^ this.state.slice66;
		this.state.slice66= this.state.slice38 | this.state.slice66;
		this.state.slice66= this.state.slice111 ^ this.state.slice66;
		this.state.slice144= this.state.slice54 & this.state.slice144;
		this.state.slice144= this.state.slice99 ^ this.state.slice144;
		this.state.slice99= this.state.slice62 & this.state.slice147;
		this.state.slice99= this.state.slice97 ^ this.state.slice99;
		this.state.slice141= this.state.slice99 ^ this.state.slice141;
		this.state.slice141= this.state.slice38 | this.state.slice141;
		this.state.slice99= this.state.slice62 & this.state.slice147;
		this.state.slice99= this.state.slice147 ^ this.state.slice99;
		this.state.slice99= this.state.slice54 & this.state.slice99;
		this.state.slice99= this.state.slice18 ^ this.state.slice99;
		this.state.slice130= this.state.slice99 ^ this.state.slice130;
		// slice46 gates the accumulated slice130 term, slice66 is XORed in, and the result is
		// folded into slice121. This is the only statement in the method that writes slice121;
		// every later statement that mentions slice121 only reads this value.
		this.state.slice130= this.state.slice46 & this.state.slice130;
		this.state.slice130= this.state.slice66 ^ this.state.slice130;
		this.state.slice121= this.state.slice130 ^ this.state.slice121;
		// slice161 and slice76 are updated from the new slice121 straight away. slice130 is then
		// reset to slice121 OR slice157, where slice157 still holds its entry value.
		this.state.slice161= this.state.slice121 | this.state.slice161;
		this.state.slice76= this.state.slice76 & ~this.state.slice121;
		this.state.slice130= this.state.slice121 | this.state.slice157;
		// Another term, built from slice54, slice153, slice38, slice144, slice46 and slice116, is
		// XORed into slice9. slice153 still holds its entry value here. It is first overwritten
		// just below, with a term of slice66 and slice115.
		this.state.slice66= this.state.slice54 & this.state.slice147;
		this.state.slice66= this.state.slice153 ^ this.state.slice66;
		this.state.slice66= this.state.slice66 & ~this.state.slice38;
		this.state.slice66= this.state.slice144 ^ this.state.slice66;
		this.state.slice66= this.state.slice46 & ~this.state.slice66;
		this.state.slice66= this.state.slice116 ^ this.state.slice66;
		this.state.slice9= this.state.slice66 ^ this.state.slice9;
		// The new slice9 drives a block with slice134, slice115 and slice89. slice66 is reused
		// three times in a row: first as slice9 AND slice134, then as slice9 AND NOT slice134, and
		// then as that value masked by slice89 and XORed with slice153. slice116 and slice144 both
		// start as slice66 AND NOT slice115 and are reshaped separately later.
		this.state.slice66= this.state.slice9 & this.state.slice134;
		this.state.slice116= this.state.slice66 & ~this.state.slice115;
		this.state.slice144= this.state.slice66 & ~this.state.slice115;
		// slice137 absorbs slice66 here and is read once, by slice97. It is then overwritten with
		// slice153 AND NOT slice89 and serves as scratch for the rest of the block.
		this.state.slice137= this.state.slice66 ^ this.state.slice137;
		this.state.slice66= this.state.slice9 & ~this.state.slice134;
		this.state.slice153= this.state.slice66 & ~this.state.slice115;
		this.state.slice153= this.state.slice66 ^ this.state.slice153;
		this.state.slice99= this.state.slice66 ^ this.state.slice115;
		this.state.slice18= this.state.slice89 & ~this.state.slice99;
		this.state.slice97= this.state.slice89 & this.state.slice99;
		this.state.slice97= this.state.slice137 ^ this.state.slice97;
		this.state.slice66= this.state.slice66 & this.state.slice89;
		this.state.slice66= this.state.slice153 ^ this.state.slice66;
		// slice153 now holds slice134 XOR slice9, and slice151 absorbs it. slice111 takes slice89
		// AND slice151, and slice64 takes slice89 AND NOT slice151 before slice9 is XORed in.
		this.state.slice153= this.state.slice134 ^ this.state.slice9;
		this.state.slice137= this.state.slice153 & ~this.state.slice89;
		this.state.slice151= this.state.slice153 ^ this.state.slice151;
		this.state.slice111= this.state.slice89 & this.state.slice151;
		this.state.slice64= this.state.slice89 & ~this.state.slice151;
		this.state.slice64= this.state.slice9 ^ this.state.slice64;
		// slice74 is slice134 OR slice9, and slice124 = slice74 AND NOT slice9 reduces to slice134
		// AND NOT slice9. For slice134=1 and slice9=0 the OR gives 1 and the mask keeps it;
		// wherever slice9 is 1, the mask clears the bit.
		this.state.slice74= this.state.slice134 | this.state.slice9;
		this.state.slice124= this.state.slice74 & ~this.state.slice9;
		this.state.slice143= this.state.slice89 | this.state.slice124;
		this.state.slice143= this.state.slice99 ^ this.state.slice143;
		// After slice164 absorbs slice124, slice124 reads slice164 AND slice89 before slice164 is
		// masked the same way, so both briefly hold that AND. slice124 then has slice9 XORed in,
		// and slice164 takes the updated slice116.
		this.state.slice164= this.state.slice124 ^ this.state.slice164;
		this.state.slice124= this.state.slice164 & this.state.slice89;
		this.state.slice124= this.state.slice9 ^ this.state.slice124;
		this.state.slice164= this.state.slice164 & this.state.slice89;
		this.state.slice116= this.state.slice74 ^ this.state.slice116;
		this.state.slice164= this.state.slice116 ^ this.state.slice164;
		this.state.slice86= this.state.slice74 ^ this.state.slice86;
		this.state.slice86= this.state.slice86 & ~this.state.slice89;
		this.state.slice116= this.state.slice9 & ~this.state.slice115;
		this.state.slice116= this.state.slice134 ^ this.state.slice116;
		this.state.slice116= this.state.slice116 & ~this.state.slice89;
		this.state.slice116= this.state.slice151 ^ this.state.slice116;
		// slice151 is repurposed as slice134 AND NOT slice9 and feeds slice144, slice18, slice111
		// and slice137. It is then masked by slice115, XORed with slice9 and folded into slice158.
		// A third rebuild, from slice9 XOR slice115, slice89 and slice153, prepares it for use
		// further down.
		this.state.slice151= this.state.slice134 & ~this.state.slice9;
		this.state.slice144= this.state.slice151 ^ this.state.slice144;
		this.state.slice18= this.state.slice144 ^ this.state.slice18;
		this.state.slice144= this.state.slice151 & ~this.state.slice115;
		this.state.slice144= this.state.slice74 ^ this.state.slice144;
		this.state.slice111= this.state.slice144 ^ this.state.slice111;
		this.state.slice137= this.state.slice144 ^ this.state.slice137;
		this.state.slice151= this.state.slice151 & ~this.state.slice115;
		this.state.slice151= this.state.slice9 ^ this.state.slice151;
		this.state.slice158= this.state.slice151 ^ this.state.slice158;
		this.state.slice151= this.state.slice9 ^ this.state.slice115;
		this.state.slice151= this.state.slice89 | this.state.slice151;
		this.state.slice151= this.state.slice153 ^ this.state.slice151;
		// slice94 still holds slice62 AND NOT slice152 from the first block. Here slice147,
		// slice54 and slice96 extend it, and the result is folded into slice67. This completes the
		// slice67 term that later reaches slice114.
		this.state.slice94= this.state.slice147 ^ this.state.slice94;
		this.state.slice94= this.state.slice54 & this.state.slice94;
		this.state.slice94= this.state.slice96 ^ this.state.slice94;
		this.state.slice67= this.state.slice94 ^ this.state.slice67;
		// This selects per bit on slice38. Where slice38 is 1, the AND-NOT clears the XOR and
		// slice126 comes back. Where it is 0, slice126 cancels and slice30 remains; slice6 is then
		// ORed in. For slice126=0, slice30=1 and slice38=0: the XOR gives 1, the mask keeps it,
		// and 0 XOR 1 = 1, the slice30 value.
		this.state.slice94= this.state.slice126 ^ this.state.slice30;
		this.state.slice94= this.state.slice94 & ~this.state.slice38;
		this.state.slice94= this.state.slice126 ^ this.state.slice94;
		this.state.slice94= this.state.slice6 | this.state.slice94;
		// slice126 is reused as slice60 AND NOT slice30 to update slice65. It then seeds the
		// slice96 chain with slice38, slice163, slice6, slice14 and slice139. slice139 here is the
		// value closed off near the start. slice33, XORed in last, still holds its entry value.
		this.state.slice126= this.state.slice60 & ~this.state.slice30;
		this.state.slice65= this.state.slice126 ^ this.state.slice65;
		this.state.slice65= this.state.slice6 | this.state.slice65;
		this.state.slice96= this.state.slice126 & this.state.slice38;
		this.state.slice96= this.state.slice163 ^ this.state.slice96;
		this.state.slice96= this.state.slice6 | this.state.slice96;
		this.state.slice96= this.state.slice126 ^ this.state.slice96;
		this.state.slice96= this.state.slice14 & this.state.slice96;
		this.state.slice96= this.state.slice139 ^ this.state.slice96;
		this.state.slice96= this.state.slice96 ^ this.state.slice33;
		// The new slice96 now combines with slice164, slice158, slice124, slice18, slice64,
		// slice111 and slice86. Each of these is ANDed, AND-NOTed or ORed with slice96 and then
		// takes another term from the slice9 block. slice41, slice57 and slice3 build a fresh
		// family of terms around slice96 below.
		this.state.slice164= this.state.slice164 & ~this.state.slice96;
		this.state.slice164= this.state.slice137 ^ this.state.slice164;
		// slice137 first holds slice96 AND NOT slice41, and slice139 reads it in that form.
		// slice13 reads it after slice57 is XORed in. It is then recomputed as slice41 OR slice96,
		// and that second value feeds slice126, slice163, slice147, slice128, slice144, slice131
		// and slice106.
		this.state.slice137= this.state.slice96 & ~this.state.slice41;
		this.state.slice139= this.state.slice57 & this.state.slice137;
		this.state.slice137= this.state.slice137 ^ this.state.slice57;
		this.state.slice13= this.state.slice137 ^ this.state.slice13;
		this.state.slice158= this.state.slice158 | this.state.slice96;
		this.state.slice137= this.state.slice41 | this.state.slice96;
		this.state.slice126= this.state.slice57 & ~this.state.slice137;
		this.state.slice126= this.state.slice96 ^ this.state.slice126;
		this.state.slice126= this.state.slice126 & this.state.slice3;
		this.state.slice163= this.state.slice57 & this.state.slice137;
		this.state.slice147= this.state.slice57 & ~this.state.slice137;
		this.state.slice153= this.state.slice3 & ~this.state.slice147;
		this.state.slice153= this.state.slice128 ^ this.state.slice153;
		this.state.slice128= this.state.slice137 & ~this.state.slice96;
		this.state.slice144= this.state.slice137 ^ this.state.slice57;
		this.state.slice74= this.state.slice3 | this.state.slice144;
		this.state.slice131= this.state.slice137 ^ this.state.slice131;
		this.state.slice126= this.state.slice131 ^ this.state.slice126;
		// slice131 is overwritten with slice96 AND slice41 only after slice126 has absorbed its
		// previous value. slice99, slice100, slice138 and slice155 therefore see only the new
		// value. slice138 = slice96 AND NOT slice131 equals slice96 AND NOT slice41 at every bit.
		this.state.slice131= this.state.slice96 & this.state.slice41;
		this.state.slice99= this.state.slice3 | this.state.slice131;
		this.state.slice100= this.state.slice131 ^ this.state.slice57;
		this.state.slice100= this.state.slice100 ^ this.state.slice3;
		this.state.slice138= this.state.slice96 & ~this.state.slice131;
		this.state.slice139= this.state.slice138 ^ this.state.slice139;
		this.state.slice72= this.state.slice138 ^ this.state.slice72;
		this.state.slice72= this.state.slice3 | this.state.slice72;
		this.state.slice72= this.state.slice57 ^ this.state.slice72;
		this.state.slice150= this.state.slice138 ^ this.state.slice150;
		this.state.slice138= this.state.slice3 & ~this.state.slice150;
		// slice106 = slice41 XOR slice96 feeds slice163, slice155 and slice150 in its plain form.
		// Only then is it rewritten through an AND-NOT with slice57, an XOR with slice137, an OR
		// with slice3 and an XOR with slice147. slice150 is rebuilt twice in this stretch: once as
		// slice138 XOR its entry value, and once from slice106 and slice128.
		this.state.slice106= this.state.slice41 ^ this.state.slice96;
		this.state.slice163= this.state.slice106 ^ this.state.slice163;
		this.state.slice163= this.state.slice3 | this.state.slice163;
		this.state.slice155= this.state.slice57 & this.state.slice106;
		this.state.slice155= this.state.slice131 ^ this.state.slice155;
		this.state.slice155= this.state.slice155 & ~this.state.slice3;
		this.state.slice155= this.state.slice150 ^ this.state.slice155;
		this.state.slice150= this.state.slice57 & this.state.slice106;
		this.state.slice150= this.state.slice128 ^ this.state.slice150;
		this.state.slice150= this.state.slice3 & ~this.state.slice150;
		this.state.slice106= this.state.slice57 & ~this.state.slice106;
		this.state.slice106= this.state.slice137 ^ this.state.slice106;
		this.state.slice106= this.state.slice3 | this.state.slice106;
		this.state.slice106= this.state.slice147 ^ this.state.slice106;
		// slice79 absorbs slice96 and at once feeds slice163 and slice127, so both reads use the
		// updated slice79.
		this.state.slice79= this.state.slice96 ^ this.state.slice79;
		this.state.slice163= this.state.slice79 ^ this.state.slice163;
		this.state.slice127= this.state.slice79 ^ this.state.slice127;
		this.state.slice124= this.state.slice96 | this.state.slice124;
		this.state.slice124= this.state.slice66 ^ this.state.slice124;
		this.state.slice66= this.state.slice3 & ~this.state.slice96;
		this.state.slice66= this.state.slice139 ^ this.state.slice66;
		this.state.slice18= this.state.slice18 & ~this.state.slice96;
		this.state.slice18= this.state.slice97 ^ this.state.slice18;
		this.state.slice64= this.state.slice64 & ~this.state.slice96;
		this.state.slice64= this.state.slice151 ^ this.state.slice64;
		this.state.slice151= this.state.slice57 & ~this.state.slice96;
		this.state.slice151= this.state.slice96 ^ this.state.slice151;
		this.state.slice150= this.state.slice151 ^ this.state.slice150;
		this.state.slice151= this.state.slice3 | this.state.slice151;
		this.state.slice111= this.state.slice111 & ~this.state.slice96;
		this.state.slice111= this.state.slice116 ^ this.state.slice111;
		this.state.slice86= this.state.slice96 | this.state.slice86;
		this.state.slice86= this.state.slice143 ^ this.state.slice86;
		// This block rebuilds slice143, slice59, slice71 and slice75 from slice30, slice38,
		// slice6, slice59, slice108 and slice160. Apart from slice30 and slice38, these still hold
		// their entry values. slice59 is read as an input by the first step and is overwritten
		// right after, so that read must come first.
		this.state.slice143= this.state.slice75 & ~this.state.slice30;
		this.state.slice143= this.state.slice59 ^ this.state.slice143;
		this.state.slice59= this.state.slice143 & this.state.slice38;
		this.state.slice71= this.state.slice143 ^ this.state.slice71;
		this.state.slice143= this.state.slice108 & ~this.state.slice30;
		this.state.slice143= this.state.slice160 ^ this.state.slice143;
		this.state.slice59= this.state.slice143 ^ this.state.slice59;
		this.state.slice59= this.state.slice6 | this.state.slice59;
		this.state.slice75= this.state.slice75 & ~this.state.slice30;
		this.state.slice75= this.state.slice108 ^ this.state.slice75;
		this.state.slice75= this.state.slice75 & this.state.slice38;
		// slice160 becomes slice30 XOR slice62 only after every earlier read of its entry value.
		// The new value is folded into both slice162 and slice87. slice141 and slice114 then
		// collect the terms left by the first block; gated by slice46 and joined with slice67, the
		// result is XORed into slice11.
		this.state.slice160= this.state.slice30 ^ this.state.slice62;
		this.state.slice162= this.state.slice160 ^ this.state.slice162;
		this.state.slice141= this.state.slice162 ^ this.state.slice141;
		this.state.slice87= this.state.slice160 ^ this.state.slice87;
		this.state.slice114= this.state.slice87 ^ this.state.slice114;
		this.state.slice114= this.state.slice46 & ~this.state.slice114;
		this.state.slice114= this.state.slice67 ^ this.state.slice114;
		this.state.slice11= this.state.slice114 ^ this.state.slice11;
		// slice114 is freed right after its XOR into slice11. It is rebuilt as slice30 OR slice60,
		// XORed with slice92, which still holds its entry value. slice69 and slice75 absorb it,
		// and slice59 then picks up slice75, so slice59 holds the combination of all three pieces.
		this.state.slice114= this.state.slice30 | this.state.slice60;
		this.state.slice114= this.state.slice92 ^ this.state.slice114;
		this.state.slice69= this.state.slice114 ^ this.state.slice69;
		this.state.slice75= this.state.slice114 ^ this.state.slice75;
		this.state.slice59= this.state.slice75 ^ this.state.slice59;
		// slice75 is reused again, this time with slice22, slice38, slice6, slice69 and slice14.
		// slice22 still holds its entry value, because it changes only much later when another
		// term is XORed into it. The AND-NOT with slice14 gives slice75 the form that later joins
		// slice108 before slice55 absorbs it.
		this.state.slice75= this.state.slice30 | this.state.slice60;
		this.state.slice75= this.state.slice22 ^ this.state.slice75;
		this.state.slice75= this.state.slice75 & ~this.state.slice38;
		this.state.slice75= this.state.slice6 | this.state.slice75;
		this.state.slice75= this.state.slice69 ^ this.state.slice75;
		this.state.slice75= this.state.slice14 & ~this.state.slice75;
		// slice69 takes its last form for this block and flows through slice94 and slice78 into
		// slice29. slice78 still holds the selected value from near the top, so slice29 receives
		// both pieces at once.
		this.state.slice69= this.state.slice30 | this.state.slice108;
		this.state.slice69= this.state.slice38 & this.state.slice69;
		this.state.slice69= this.state.slice143 ^ this.state.slice69;
		this.state.slice94= this.state.slice69 ^ this.state.slice94;
		this.state.slice78= this.state.slice94 ^ this.state.slice78;
		this.state.slice29= this.state.slice78 ^ this.state.slice29;
		// With slice29 updated, slice78 is reused for slice45 XOR slice29. slice95 and slice145
		// each take a term containing slice29, which is then split in two: the term AND NOT
		// slice121, and slice121 AND NOT the term. For example, term=1 with slice121=0 gives 1 and
		// 0, and both set to 1 gives 0 and 0. slice113 and slice107 are XORed into the halves, and
		// the results go into slice34, slice149, slice62 and slice52.
		this.state.slice78= this.state.slice45 ^ this.state.slice29;
		this.state.slice95= this.state.slice29 | this.state.slice95;
		this.state.slice95= this.state.slice73 ^ this.state.slice95;
		this.state.slice73= this.state.slice95 & ~this.state.slice121;
		this.state.slice95= this.state.slice121 & ~this.state.slice95;
		this.state.slice113= this.state.slice113 & ~this.state.slice29;
		this.state.slice113= this.state.slice110 ^ this.state.slice113;
		this.state.slice73= this.state.slice113 ^ this.state.slice73;
		// slice34 changes here. Statements below that read slice34 see this updated value, unlike
		// the two near the top, which read its entry value.
		this.state.slice34= this.state.slice73 ^ this.state.slice34;
		this.state.slice95= this.state.slice113 ^ this.state.slice95;
		this.state.slice149= this.state.slice95 ^ this.state.slice149;
		this.state.slice145= this.state.slice145 & ~this.state.slice29;
		this.state.slice145= this.state.slice85 ^ this.state.slice145;
		this.state.slice85= this.state.slice145 & ~this.state.slice121;
		this.state.slice145= this.state.slice121 & ~this.state.slice145;
		// slice95, slice113, slice73, slice110, slice94, slice69, slice143 and slice145 are
		// reloaded as short terms of slice45 and slice29, with slice37, for the slice53 block
		// further down. slice113 and slice73 start equal. slice143 = (slice29 OR slice45) AND NOT
		// slice29 reduces to slice45 AND NOT slice29: slice45=1 with slice29=0 gives 1, and any
		// bit with slice29=1 gives 0.
		this.state.slice95= this.state.slice45 & ~this.state.slice29;
		this.state.slice113= this.state.slice95 & ~this.state.slice37;
		this.state.slice73= this.state.slice95 & ~this.state.slice37;
		this.state.slice110= this.state.slice45 & this.state.slice29;
		this.state.slice94= this.state.slice29 & ~this.state.slice110;
		this.state.slice69= this.state.slice37 | this.state.slice94;
		this.state.slice143= this.state.slice29 | this.state.slice45;
		this.state.slice143= this.state.slice143 & ~this.state.slice29;
		this.state.slice107= this.state.slice29 | this.state.slice107;
		this.state.slice107= this.state.slice120 ^ this.state.slice107;
		this.state.slice85= this.state.slice107 ^ this.state.slice85;
		this.state.slice62= this.state.slice85 ^ this.state.slice62;
		this.state.slice145= this.state.slice107 ^ this.state.slice145;
		this.state.slice52= this.state.slice145 ^ this.state.slice52;
		this.state.slice145= this.state.slice29 & ~this.state.slice45;
		// slice122 absorbs slice30 and seeds a chain through slice68 with slice38, slice152,
		// slice46 and slice141, which is XORed into slice61. slice152 and slice141 hold values
		// from the first block that were later extended by slice153 and slice162.
		this.state.slice122= this.state.slice30 ^ this.state.slice122;
		this.state.slice68= this.state.slice122 ^ this.state.slice68;
		this.state.slice68= this.state.slice68 & ~this.state.slice38;
		this.state.slice68= this.state.slice152 ^ this.state.slice68;
		this.state.slice68= this.state.slice46 & this.state.slice68;
		this.state.slice68= this.state.slice141 ^ this.state.slice68;
		this.state.slice61= this.state.slice68 ^ this.state.slice61;
		// The new slice61 drives this block with slice15, slice23, slice31 and slice7. Some
		// products are computed repeatedly. For instance, slice15 AND NOT slice61 is stored in
		// slice141, slice152, slice162, slice140 and slice139, because each copy is reshaped
		// differently straight after.
		this.state.slice68= this.state.slice31 | this.state.slice61;
		this.state.slice141= this.state.slice15 & ~this.state.slice61;
		this.state.slice152= this.state.slice15 & ~this.state.slice61;
		this.state.slice122= this.state.slice15 & this.state.slice61;
		this.state.slice122= this.state.slice31 & ~this.state.slice122;
		this.state.slice133= this.state.slice61 ^ this.state.slice133;
		// slice107 plays three roles. First it is slice61 AND NOT slice23, read by slice85,
		// slice120 and slice92. Next it is slice15 AND slice61 XOR slice67, read by slice116 and
		// slice97. Finally it is slice15 AND slice61 again, which slice133 and slice31 reshape
		// into the value later XORed with slice139.
		this.state.slice107= this.state.slice61 & ~this.state.slice23;
		this.state.slice85= this.state.slice15 & this.state.slice107;
		this.state.slice120= this.state.slice61 & ~this.state.slice107;
		this.state.slice114= this.state.slice31 & ~this.state.slice120;
		this.state.slice92= this.state.slice15 & ~this.state.slice107;
		this.state.slice92= this.state.slice107 ^ this.state.slice92;
		// slice67 is slice61 AND slice23 and enters slice87, slice68, slice107 and slice139. It is
		// then rebuilt as slice15 AND NOT slice133, masked by slice31. slice133 first absorbs
		// slice61 into its entry value and is later reset to slice23 XOR slice61.
		this.state.slice67= this.state.slice61 & this.state.slice23;
		this.state.slice87= this.state.slice67 ^ this.state.slice15;
		this.state.slice68= this.state.slice87 ^ this.state.slice68;
		this.state.slice87= this.state.slice87 & this.state.slice31;
		this.state.slice160= this.state.slice15 & this.state.slice61;
		this.state.slice162= this.state.slice15 & ~this.state.slice61;
		this.state.slice162= this.state.slice162 & this.state.slice31;
		this.state.slice162= this.state.slice140 ^ this.state.slice162;
		this.state.slice162= this.state.slice7 & ~this.state.slice162;
		this.state.slice140= this.state.slice15 & ~this.state.slice61;
		this.state.slice140= this.state.slice107 ^ this.state.slice140;
		this.state.slice107= this.state.slice15 & this.state.slice61;
		this.state.slice107= this.state.slice67 ^ this.state.slice107;
		this.state.slice116= this.state.slice107 & this.state.slice31;
		this.state.slice97= this.state.slice107 & ~this.state.slice31;
		this.state.slice97= this.state.slice107 ^ this.state.slice97;
		this.state.slice97= this.state.slice7 & this.state.slice97;
		// slice39 is still its entry value; it changes only near the end, when slice151 is XORed
		// into it. Every use of slice39 in this block, including the steps on slice68, slice122
		// and slice139, reads that entry value.
		this.state.slice97= this.state.slice39 | this.state.slice97;
		this.state.slice107= this.state.slice15 & this.state.slice61;
		this.state.slice139= this.state.slice15 & ~this.state.slice61;
		this.state.slice139= this.state.slice67 ^ this.state.slice139;
		this.state.slice139= this.state.slice139 & this.state.slice31;
		this.state.slice139= this.state.slice133 ^ this.state.slice139;
		this.state.slice139= this.state.slice7 & this.state.slice139;
		this.state.slice133= this.state.slice23 ^ this.state.slice61;
		this.state.slice107= this.state.slice133 ^ this.state.slice107;
		this.state.slice107= this.state.slice107 & ~this.state.slice31;
		this.state.slice107= this.state.slice140 ^ this.state.slice107;
		this.state.slice67= this.state.slice15 & ~this.state.slice133;
		this.state.slice67= this.state.slice67 & this.state.slice31;
		// slice141 and slice116 collect their terms here. slice68, extended by slice140, slice7
		// and slice39, then absorbs slice116, and the result is XORed into slice50.
		this.state.slice141= this.state.slice133 ^ this.state.slice141;
		this.state.slice116= this.state.slice141 ^ this.state.slice116;
		this.state.slice116= this.state.slice7 & this.state.slice116;
		this.state.slice116= this.state.slice68 ^ this.state.slice116;
		this.state.slice87= this.state.slice133 ^ this.state.slice87;
		this.state.slice136= this.state.slice87 ^ this.state.slice136;
		// slice87 becomes slice61 AND NOT slice110, where slice110 is slice45 AND slice29 from the
		// previous block. It keeps this value until the slice53 block XORs slice95 into it.
		this.state.slice87= this.state.slice61 & ~this.state.slice110;
		this.state.slice133= this.state.slice23 & ~this.state.slice61;
		this.state.slice68= this.state.slice31 & ~this.state.slice133;
		this.state.slice68= this.state.slice140 ^ this.state.slice68;
		this.state.slice68= this.state.slice7 & this.state.slice68;
		this.state.slice152= this.state.slice133 ^ this.state.slice152;
		this.state.slice140= this.state.slice31 & ~this.state.slice152;
		this.state.slice140= this.state.slice120 ^ this.state.slice140;
		this.state.slice68= this.state.slice140 ^ this.state.slice68;
		this.state.slice68= this.state.slice68 & ~this.state.slice39;
		this.state.slice68= this.state.slice116 ^ this.state.slice68;
		this.state.slice50= this.state.slice68 ^ this.state.slice50;
		this.state.slice152= this.state.slice31 & ~this.state.slice152;
		this.state.slice152= this.state.slice92 ^ this.state.slice152;
		this.state.slice162= this.state.slice152 ^ this.state.slice162;
		// slice152 is reset to slice133 OR slice61, where slice133 is now slice23 AND NOT slice61,
		// and this value is folded into both slice160 and slice85. slice122 then passes through
		// slice7, slice114, slice39 and slice136, and slice28 is XORed in last. slice28 is never
		// written in this method.
		this.state.slice152= this.state.slice133 | this.state.slice61;
		this.state.slice160= this.state.slice152 ^ this.state.slice160;
		this.state.slice122= this.state.slice160 ^ this.state.slice122;
		this.state.slice122= this.state.slice7 & this.state.slice122;
		this.state.slice122= this.state.slice114 ^ this.state.slice122;
		this.state.slice122= this.state.slice122 | this.state.slice39;
		this.state.slice122= this.state.slice136 ^ this.state.slice122;
		this.state.slice122= this.state.slice122 ^ this.state.slice28;
		// slice85, slice67 and slice139 chain into slice54. A second slice139 chain, through
		// slice15, slice133, slice7 and slice107, reaches slice32 by way of slice97. The first
		// chain must finish before slice139 is reset, since both use the same field.
		this.state.slice85= this.state.slice152 ^ this.state.slice85;
		this.state.slice67= this.state.slice85 ^ this.state.slice67;
		this.state.slice139= this.state.slice67 ^ this.state.slice139;
		this.state.slice139= this.state.slice139 & ~this.state.slice39;
		this.state.slice139= this.state.slice162 ^ this.state.slice139;
		this.state.slice54= this.state.slice139 ^ this.state.slice54;
		this.state.slice139= this.state.slice15 & this.state.slice133;
		this.state.slice139= this.state.slice133 ^ this.state.slice139;
		this.state.slice139= this.state.slice7 & ~this.state.slice139;
		this.state.slice139= this.state.slice107 ^ this.state.slice139;
		this.state.slice97= this.state.slice139 ^ this.state.slice97;
		this.state.slice32= this.state.slice97 ^ this.state.slice32;
		// slice108 has kept its entry value until now and is reused for a chain with slice60,
		// slice30, slice38, slice6 and the slice71 formed earlier. Joined with slice75, it is
		// XORed into slice55. The updated slice55 then clears bits of the entry slice48, and of
		// the inverted entry slice91 as well.
		this.state.slice108= this.state.slice108 & ~this.state.slice30;
		this.state.slice108= this.state.slice60 ^ this.state.slice108;
		this.state.slice108= this.state.slice108 & this.state.slice38;
		this.state.slice108= this.state.slice6 | this.state.slice108;
		this.state.slice108= this.state.slice71 ^ this.state.slice108;
		this.state.slice75= this.state.slice108 ^ this.state.slice75;
		this.state.slice55= this.state.slice75 ^ this.state.slice55;
		this.state.slice48= this.state.slice48 & ~this.state.slice55;
		this.state.slice91= this.state.slice55 & ~this.state.slice91;
		// slice75 is reused once more as slice38 AND NOT (slice30 OR slice60). It joins slice65,
		// which still carries slice126 and slice6 from earlier. With slice14 and slice59 the
		// result is XORed into slice51, which then updates slice142.
		this.state.slice75= this.state.slice30 | this.state.slice60;
		this.state.slice75= this.state.slice38 & ~this.state.slice75;
		this.state.slice65= this.state.slice75 ^ this.state.slice65;
		this.state.slice65= this.state.slice14 & this.state.slice65;
		this.state.slice65= this.state.slice59 ^ this.state.slice65;
		this.state.slice51= this.state.slice65 ^ this.state.slice51;
		this.state.slice142= this.state.slice51 ^ this.state.slice142;
		// The new slice51 drives this block with slice5, slice27 and slice121. Most terms here
		// start as a product of slice51 and slice5, are adjusted by slice27, and are then ORed
		// with or masked by slice121.
		this.state.slice65= this.state.slice5 | this.state.slice51;
		this.state.slice59= this.state.slice27 | this.state.slice65;
		this.state.slice59= this.state.slice121 | this.state.slice59;
		this.state.slice65= this.state.slice27 | this.state.slice65;
		// slice75 is slice51 AND NOT slice5, and slice139 = slice51 AND NOT slice75 reduces to
		// slice51 AND slice5. Removing the bits that lack slice5 leaves the bits that have it. For
		// slice51=1 and slice5=1, slice75 is 0 and slice139 is 1.
		this.state.slice75= this.state.slice51 & ~this.state.slice5;
		this.state.slice108= this.state.slice75 & ~this.state.slice27;
		this.state.slice71= this.state.slice75 & ~this.state.slice121;
		this.state.slice97= this.state.slice75 ^ this.state.slice27;
		this.state.slice97= this.state.slice97 ^ this.state.slice121;
		this.state.slice139= this.state.slice51 & ~this.state.slice75;
		this.state.slice107= this.state.slice121 | this.state.slice139;
		this.state.slice107= this.state.slice51 ^ this.state.slice107;
		this.state.slice133= this.state.slice139 ^ this.state.slice27;
		this.state.slice133= this.state.slice133 & ~this.state.slice121;
		// slice133 absorbs slice157 while slice157 still holds its entry value. slice157 is
		// overwritten a few statements later, first as slice27 OR slice75, which goes into
		// slice76, and then as slice51 AND NOT slice27.
		this.state.slice133= this.state.slice157 ^ this.state.slice133;
		this.state.slice65= this.state.slice139 ^ this.state.slice65;
		this.state.slice65= this.state.slice65 & ~this.state.slice121;
		this.state.slice65= this.state.slice51 ^ this.state.slice65;
		this.state.slice139= this.state.slice75 & ~this.state.slice27;
		this.state.slice157= this.state.slice27 | this.state.slice75;
		this.state.slice76= this.state.slice157 ^ this.state.slice76;
		this.state.slice157= this.state.slice51 & ~this.state.slice27;
		// slice67 = slice5 XOR slice51 and slice162 = slice51 AND slice5 are reused repeatedly
		// below. slice85 is built twice from slice67 AND NOT slice27. The first copy is combined
		// with slice162 and folded into slice161; the second is combined with slice75.
		this.state.slice162= this.state.slice51 & this.state.slice5;
		this.state.slice67= this.state.slice5 ^ this.state.slice51;
		this.state.slice85= this.state.slice67 & ~this.state.slice27;
		this.state.slice85= this.state.slice162 ^ this.state.slice85;
		this.state.slice161= this.state.slice85 ^ this.state.slice161;
		this.state.slice85= this.state.slice67 & ~this.state.slice27;
		this.state.slice85= this.state.slice75 ^ this.state.slice85;
		this.state.slice157= this.state.slice67 ^ this.state.slice157;
		this.state.slice157= this.state.slice121 | this.state.slice157;
		// slice75 switches to slice5 AND NOT slice51. slice162 becomes slice27 OR that value, XOR
		// slice67, and slice157 absorbs it. slice162 is then rebuilt from the same OR with slice5
		// and feeds slice152 and slice71. Each rebuild comes after every read of the previous
		// value.
		this.state.slice75= this.state.slice5 & ~this.state.slice51;
		this.state.slice162= this.state.slice27 | this.state.slice75;
		this.state.slice162= this.state.slice67 ^ this.state.slice162;
		this.state.slice157= this.state.slice162 ^ this.state.slice157;
		this.state.slice162= this.state.slice27 | this.state.slice75;
		this.state.slice162= this.state.slice5 ^ this.state.slice162;
		this.state.slice152= this.state.slice121 | this.state.slice162;
		this.state.slice71= this.state.slice162 ^ this.state.slice71;
		// slice162 becomes slice75 OR slice51, and slice136 is recomputed from slice162 AND NOT
		// slice27 three times. Each copy gets a different follow-up: one goes into slice130 and
		// slice59; one goes, via slice51, into slice152; and one, with slice67 and slice121, forms
		// the last slice136. Recomputing is needed because each use overwrites slice136.
		this.state.slice162= this.state.slice75 | this.state.slice51;
		this.state.slice136= this.state.slice162 & ~this.state.slice27;
		this.state.slice130= this.state.slice136 ^ this.state.slice130;
		this.state.slice59= this.state.slice136 ^ this.state.slice59;
		this.state.slice136= this.state.slice162 & ~this.state.slice27;
		this.state.slice136= this.state.slice51 ^ this.state.slice136;
		this.state.slice152= this.state.slice136 ^ this.state.slice152;
		this.state.slice136= this.state.slice162 & ~this.state.slice27;
		this.state.slice136= this.state.slice67 ^ this.state.slice136;
		this.state.slice136= this.state.slice121 | this.state.slice136;
		this.state.slice139= this.state.slice162 ^ this.state.slice139;
		this.state.slice136= this.state.slice139 ^ this.state.slice136;
		// slice139 is rebuilt from slice75, slice27, slice67 and slice121 and absorbs slice142,
		// which was updated from slice51 earlier. slice108 is finished from slice75 and slice121
		// and is next read when slice65 absorbs it after slice35 changes.
		this.state.slice139= this.state.slice75 & ~this.state.slice27;
		this.state.slice139= this.state.slice67 ^ this.state.slice139;
		this.state.slice139= this.state.slice121 | this.state.slice139;
		this.state.slice139= this.state.slice142 ^ this.state.slice139;
		this.state.slice108= this.state.slice75 ^ this.state.slice108;
		this.state.slice108= this.state.slice108 ^ this.state.slice121;
		// This chain starts from entry values only. slice17, slice1, slice25 and slice33 have not
		// been written yet, and neither have slice80, slice63 and slice103, which come next. The
		// result reaches slice12.
		this.state.slice1= this.state.slice17 & ~this.state.slice1;
		this.state.slice25= this.state.slice1 & ~this.state.slice25;
		this.state.slice25= this.state.slice33 & ~this.state.slice25;
		this.state.slice80= this.state.slice25 ^ this.state.slice80;
		this.state.slice80= this.state.slice80 | this.state.slice63;
		this.state.slice80= this.state.slice103 ^ this.state.slice80;
		this.state.slice12= this.state.slice80 ^ this.state.slice12;
		// The new slice12 is combined with slice101, slice36, slice4, slice20, slice112, slice146,
		// slice70 and slice98, which all still hold entry values. The product slice12 AND slice4
		// formed here uses the entry slice4. The one formed after the slice53 block uses the
		// updated slice4 and slice12.
		this.state.slice80= this.state.slice12 & ~this.state.slice101;
		this.state.slice80= this.state.slice80 & ~this.state.slice36;
		this.state.slice103= this.state.slice12 & this.state.slice4;
		this.state.slice103= this.state.slice20 ^ this.state.slice103;
		// slice25 holds slice4 XOR slice12 until slice17 reads it. slice1 is rebuilt three times,
		// and each version is read, by slice70, slice33 and slice104 in turn, before the next
		// overwrite.
		this.state.slice25= this.state.slice4 ^ this.state.slice12;
		this.state.slice33= this.state.slice12 & ~this.state.slice112;
		this.state.slice33= this.state.slice112 ^ this.state.slice33;
		this.state.slice33= this.state.slice33 | this.state.slice36;
		this.state.slice1= this.state.slice12 & this.state.slice4;
		this.state.slice1= this.state.slice70 ^ this.state.slice1;
		this.state.slice70= this.state.slice12 & ~this.state.slice146;
		this.state.slice70= this.state.slice112 ^ this.state.slice70;
		// slice17 takes its own copy of slice70 OR slice36, because slice70 itself is then ORed
		// with slice36, XORed with slice1 and ORed with slice28.
		this.state.slice17= this.state.slice70 | this.state.slice36;
		this.state.slice17= this.state.slice25 ^ this.state.slice17;
		this.state.slice70= this.state.slice70 | this.state.slice36;
		this.state.slice70= this.state.slice1 ^ this.state.slice70;
		this.state.slice70= this.state.slice28 | this.state.slice70;
		this.state.slice1= this.state.slice12 & ~this.state.slice20;
		this.state.slice1= this.state.slice98 ^ this.state.slice1;
		this.state.slice33= this.state.slice1 ^ this.state.slice33;
		this.state.slice104= this.state.slice12 & this.state.slice104;
		this.state.slice104= this.state.slice36 | this.state.slice104;
		this.state.slice1= this.state.slice12 & ~this.state.slice4;
		this.state.slice1= this.state.slice146 ^ this.state.slice1;
		this.state.slice104= this.state.slice1 ^ this.state.slice104;
		this.state.slice70= this.state.slice104 ^ this.state.slice70;
		// slice129 starts as slice12 AND NOT its entry value, adds slice101 and is folded into
		// slice80. It is then rebuilt from slice12, slice146, slice36, slice103, slice28 and
		// slice17. slice146 keeps its entry value through these reads and is rebuilt last, as
		// slice12 AND slice146 XOR slice112, for slice77.
		this.state.slice129= this.state.slice12 & ~this.state.slice129;
		this.state.slice129= this.state.slice101 ^ this.state.slice129;
		this.state.slice80= this.state.slice129 ^ this.state.slice80;
		this.state.slice129= this.state.slice12 & ~this.state.slice146;
		this.state.slice129= this.state.slice129 & ~this.state.slice36;
		this.state.slice129= this.state.slice103 ^ this.state.slice129;
		this.state.slice129= this.state.slice129 & ~this.state.slice28;
		this.state.slice129= this.state.slice17 ^ this.state.slice129;
		this.state.slice146= this.state.slice12 & this.state.slice146;
		this.state.slice146= this.state.slice112 ^ this.state.slice146;
		this.state.slice77= this.state.slice146 ^ this.state.slice77;
		// slice77 is ORed with slice28, XORed with slice33 and then gates slice58. slice58 AND NOT
		// slice77, XOR slice70, is folded into slice63. slice58 still holds its entry value here,
		// and again later, when slice77 AND NOT slice58 forms another term.
		this.state.slice77= this.state.slice28 | this.state.slice77;
		this.state.slice77= this.state.slice33 ^ this.state.slice77;
		this.state.slice33= this.state.slice58 & ~this.state.slice77;
		this.state.slice33= this.state.slice70 ^ this.state.slice33;
		// The new slice63 leads this block with slice31, slice39, slice55 and slice47. slice33 is
		// reused first as slice31 AND NOT slice63 and later as slice39 AND NOT slice63. slice98
		// passes through slice63 XOR slice31, then a version masked by slice39, then slice63 AND
		// slice31, and each version is read before the next is written.
		this.state.slice63= this.state.slice33 ^ this.state.slice63;
		this.state.slice33= this.state.slice31 & ~this.state.slice63;
		this.state.slice112= this.state.slice39 & ~this.state.slice33;
		this.state.slice17= this.state.slice33 ^ this.state.slice39;
		this.state.slice17= this.state.slice17 & ~this.state.slice55;
		this.state.slice103= this.state.slice39 & this.state.slice33;
		this.state.slice103= this.state.slice103 & ~this.state.slice55;
		this.state.slice103= this.state.slice33 ^ this.state.slice103;
		this.state.slice101= this.state.slice31 & ~this.state.slice33;
		this.state.slice104= this.state.slice39 & ~this.state.slice101;
		this.state.slice104= this.state.slice101 ^ this.state.slice104;
		// slice101 is overwritten with slice39 AND NOT slice101, which is the same expression
		// slice104 was built from a moment earlier. slice55 is ORed in, and slice112 is added
		// later.
		this.state.slice101= this.state.slice39 & ~this.state.slice101;
		this.state.slice101= this.state.slice55 | this.state.slice101;
		this.state.slice1= this.state.slice39 & ~this.state.slice33;
		this.state.slice98= this.state.slice63 ^ this.state.slice31;
		this.state.slice25= this.state.slice39 & this.state.slice98;
		this.state.slice25= this.state.slice33 ^ this.state.slice25;
		this.state.slice142= this.state.slice39 & this.state.slice98;
		this.state.slice67= this.state.slice98 ^ this.state.slice39;
		this.state.slice67= this.state.slice67 & ~this.state.slice55;
		this.state.slice112= this.state.slice98 ^ this.state.slice112;
		this.state.slice101= this.state.slice112 ^ this.state.slice101;
		this.state.slice98= this.state.slice39 & ~this.state.slice98;
		this.state.slice98= this.state.slice33 ^ this.state.slice98;
		this.state.slice48= this.state.slice98 ^ this.state.slice48;
		this.state.slice48= this.state.slice47 & ~this.state.slice48;
		this.state.slice98= this.state.slice63 & this.state.slice31;
		this.state.slice98= this.state.slice39 & this.state.slice98;
		this.state.slice98= this.state.slice31 ^ this.state.slice98;
		this.state.slice98= this.state.slice55 | this.state.slice98;
		this.state.slice33= this.state.slice39 & ~this.state.slice63;
		this.state.slice98= this.state.slice33 ^ this.state.slice98;
		// slice124 and slice164 take their last steps through slice63 and are XORed into slice12,
		// its second update in this method, and into slice30. slice30 is written only here and at
		// the XOR near the top. From now on, reads of slice30 see this new value.
		this.state.slice124= this.state.slice63 & ~this.state.slice124;
		this.state.slice124= this.state.slice64 ^ this.state.slice124;
		this.state.slice12= this.state.slice124 ^ this.state.slice12;
		this.state.slice164= this.state.slice164 & ~this.state.slice63;
		this.state.slice164= this.state.slice86 ^ this.state.slice164;
		this.state.slice30= this.state.slice164 ^ this.state.slice30;
		// slice164 and slice118 are reused for slice63 OR slice31. slice124 and slice64 are
		// rebuilt with slice55, slice104, slice112 and slice47 for the slice89 steps further down.
		// slice111 then absorbs slice63 and slice86 and is XORed into slice26.
		this.state.slice164= this.state.slice63 | this.state.slice31;
		this.state.slice118= this.state.slice164 ^ this.state.slice118;
		this.state.slice124= this.state.slice55 & ~this.state.slice118;
		this.state.slice124= this.state.slice104 ^ this.state.slice124;
		this.state.slice124= this.state.slice47 & ~this.state.slice124;
		this.state.slice118= this.state.slice55 | this.state.slice118;
		this.state.slice64= this.state.slice55 & ~this.state.slice164;
		this.state.slice64= this.state.slice112 ^ this.state.slice64;
		this.state.slice64= this.state.slice47 & this.state.slice64;
		this.state.slice112= this.state.slice39 & this.state.slice63;
		this.state.slice111= this.state.slice63 & ~this.state.slice111;
		this.state.slice111= this.state.slice86 ^ this.state.slice111;
		this.state.slice26= this.state.slice111 ^ this.state.slice26;
		// The new slice26 pairs with slice50, and with slice34 as updated in the slice29 block.
		// slice86, slice33, slice162, slice114, slice160 and slice92 are simple products of
		// slice26 and slice34, held for the slice105 block. slice114 = slice26 OR (slice34 AND NOT
		// slice26) equals slice26 OR slice34, the same value as slice92.
		this.state.slice111= this.state.slice50 & this.state.slice26;
		this.state.slice86= this.state.slice34 ^ this.state.slice26;
		this.state.slice33= this.state.slice34 & this.state.slice26;
		this.state.slice162= this.state.slice34 & ~this.state.slice26;
		this.state.slice114= this.state.slice26 | this.state.slice162;
		this.state.slice160= this.state.slice26 & ~this.state.slice34;
		this.state.slice92= this.state.slice26 | this.state.slice34;
		// slice68 = (slice39 AND NOT slice63) XOR slice63 reduces to slice63 OR slice39. For
		// slice63=0 and slice39=1 the AND-NOT gives 1 and the XOR keeps 1; for slice63=1 the
		// AND-NOT is 0 and the XOR gives 1. slice158 is finished with slice63 and slice18 and
		// XORed into slice40.
		this.state.slice68= this.state.slice39 & ~this.state.slice63;
		this.state.slice68= this.state.slice63 ^ this.state.slice68;
		this.state.slice116= this.state.slice68 & ~this.state.slice55;
		this.state.slice158= this.state.slice63 & this.state.slice158;
		this.state.slice158= this.state.slice18 ^ this.state.slice158;
		this.state.slice40= this.state.slice158 ^ this.state.slice40;
		// slice123 absorbs slice63 and is XORed into both slice91, left from the slice55 step, and
		// slice67, which holds the slice55-masked term from this block. slice91 is then repurposed
		// as slice63 AND NOT slice31 and feeds slice142, slice125 and slice112.
		this.state.slice123= this.state.slice63 ^ this.state.slice123;
		this.state.slice91= this.state.slice123 ^ this.state.slice91;
		this.state.slice67= this.state.slice123 ^ this.state.slice67;
		this.state.slice67= this.state.slice47 & this.state.slice67;
		this.state.slice67= this.state.slice91 ^ this.state.slice67;
		this.state.slice91= this.state.slice63 & ~this.state.slice31;
		this.state.slice142= this.state.slice91 ^ this.state.slice142;
		this.state.slice17= this.state.slice142 ^ this.state.slice17;
		this.state.slice48= this.state.slice17 ^ this.state.slice48;
		// slice125 is built, ORed with slice89, combined with slice112 and XORed into slice8. It
		// is then rebuilt from slice91, slice39, slice55 and slice164 and joins slice124. With
		// slice89 masked out and slice48 and the entry slice58 XORed in, slice124 is complete.
		this.state.slice125= this.state.slice91 ^ this.state.slice125;
		this.state.slice125= this.state.slice125 & ~this.state.slice55;
		this.state.slice125= this.state.slice25 ^ this.state.slice125;
		this.state.slice125= this.state.slice47 & this.state.slice125;
		this.state.slice125= this.state.slice103 ^ this.state.slice125;
		this.state.slice125= this.state.slice89 | this.state.slice125;
		this.state.slice112= this.state.slice91 ^ this.state.slice112;
		this.state.slice112= this.state.slice47 & ~this.state.slice112;
		this.state.slice112= this.state.slice101 ^ this.state.slice112;
		this.state.slice125= this.state.slice112 ^ this.state.slice125;
		this.state.slice8= this.state.slice125 ^ this.state.slice8;
		this.state.slice125= this.state.slice39 & this.state.slice91;
		this.state.slice125= this.state.slice91 ^ this.state.slice125;
		this.state.slice125= this.state.slice125 & ~this.state.slice55;
		this.state.slice125= this.state.slice164 ^ this.state.slice125;
		this.state.slice124= this.state.slice125 ^ this.state.slice124;
		this.state.slice124= this.state.slice124 & ~this.state.slice89;
		this.state.slice124= this.state.slice48 ^ this.state.slice124;
		this.state.slice124= this.state.slice124 ^ this.state.slice58;
		// slice1 picks up slice91 and, through slice116, completes slice64. slice91 is then
		// widened to slice31 OR slice91. It drives a slice116 chain with slice39, slice55,
		// slice68, slice47, slice98, slice89 and slice67, which is XORed into slice60.
		this.state.slice1= this.state.slice91 ^ this.state.slice1;
		this.state.slice116= this.state.slice1 ^ this.state.slice116;
		this.state.slice64= this.state.slice116 ^ this.state.slice64;
		this.state.slice91= this.state.slice31 | this.state.slice91;
		this.state.slice116= this.state.slice91 ^ this.state.slice39;
		this.state.slice116= this.state.slice116 & ~this.state.slice55;
		this.state.slice116= this.state.slice68 ^ this.state.slice116;
		this.state.slice116= this.state.slice47 & ~this.state.slice116;
		this.state.slice116= this.state.slice98 ^ this.state.slice116;
		this.state.slice116= this.state.slice89 | this.state.slice116;
		this.state.slice116= this.state.slice67 ^ this.state.slice116;
		this.state.slice60= this.state.slice116 ^ this.state.slice60;
		// The new slice60 and the updated slice30 form slice116, slice67, slice98, slice68, slice1
		// and slice48. slice116 = (slice30 OR slice60) XOR slice60 equals slice30 AND NOT slice60.
		// slice67, slice68 and slice48 all equal slice60 AND NOT slice30 at this point.
		this.state.slice116= this.state.slice30 | this.state.slice60;
		this.state.slice116= this.state.slice60 ^ this.state.slice116;
		this.state.slice67= this.state.slice60 & ~this.state.slice30;
		this.state.slice98= this.state.slice60 & ~this.state.slice122;
		this.state.slice68= this.state.slice60 & ~this.state.slice30;
		this.state.slice1= this.state.slice30 | this.state.slice60;
		this.state.slice48= this.state.slice60 & ~this.state.slice30;
		// slice91 is finished with slice39 and slice164, the slice63 OR slice31 term, feeds
		// slice118, and is rebuilt with slice55 and slice104. slice118, masked by slice89 and
		// XORed with slice64, goes into slice10.
		this.state.slice91= this.state.slice39 & this.state.slice91;
		this.state.slice91= this.state.slice164 ^ this.state.slice91;
		this.state.slice118= this.state.slice91 ^ this.state.slice118;
		this.state.slice118= this.state.slice47 & this.state.slice118;
		this.state.slice91= this.state.slice55 | this.state.slice91;
		this.state.slice91= this.state.slice104 ^ this.state.slice91;
		this.state.slice118= this.state.slice91 ^ this.state.slice118;
		this.state.slice118= this.state.slice118 & ~this.state.slice89;
		this.state.slice118= this.state.slice64 ^ this.state.slice118;
		this.state.slice10= this.state.slice118 ^ this.state.slice10;
		// slice77 is finished with the entry slice58 and slice70 and XORed into slice53. The
		// slice53 block then combines slice53 with slice29, slice45, slice37, slice110, slice145,
		// slice78 and slice61 into many short terms. These end in slice2, slice4, slice16 and
		// slice22.
		this.state.slice77= this.state.slice77 & ~this.state.slice58;
		this.state.slice77= this.state.slice70 ^ this.state.slice77;
		this.state.slice53= this.state.slice77 ^ this.state.slice53;
		this.state.slice77= this.state.slice29 ^ this.state.slice53;
		this.state.slice77= this.state.slice77 & ~this.state.slice37;
		this.state.slice70= this.state.slice53 & this.state.slice110;
		this.state.slice70= this.state.slice70 & ~this.state.slice37;
		this.state.slice118= this.state.slice53 & this.state.slice145;
		this.state.slice118= this.state.slice78 ^ this.state.slice118;
		this.state.slice118= this.state.slice118 & ~this.state.slice37;
		this.state.slice64= this.state.slice53 & this.state.slice78;
		this.state.slice64= this.state.slice78 ^ this.state.slice64;
		this.state.slice91= this.state.slice53 & ~this.state.slice29;
		this.state.slice91= this.state.slice91 & this.state.slice37;
		// slice104 is computed as slice53 AND NOT slice45 twice. The first copy is consumed by
		// slice113, and the second extends into slice118. The field is then reused for (slice53
		// AND NOT slice29) XOR slice29, which equals slice29 OR slice53, and flows through
		// slice164 and slice61 back into slice113.
		this.state.slice104= this.state.slice53 & ~this.state.slice45;
		this.state.slice113= this.state.slice104 ^ this.state.slice113;
		this.state.slice113= this.state.slice61 & this.state.slice113;
		this.state.slice104= this.state.slice53 & ~this.state.slice45;
		this.state.slice104= this.state.slice94 ^ this.state.slice104;
		this.state.slice118= this.state.slice104 ^ this.state.slice118;
		this.state.slice113= this.state.slice118 ^ this.state.slice113;
		this.state.slice113= this.state.slice113 | this.state.slice7;
		this.state.slice118= this.state.slice95 ^ this.state.slice53;
		this.state.slice118= this.state.slice118 ^ this.state.slice37;
		this.state.slice104= this.state.slice53 & ~this.state.slice29;
		this.state.slice104= this.state.slice29 ^ this.state.slice104;
		this.state.slice164= this.state.slice104 & ~this.state.slice37;
		this.state.slice164= this.state.slice78 ^ this.state.slice164;
		this.state.slice104= this.state.slice37 | this.state.slice104;
		this.state.slice104= this.state.slice53 ^ this.state.slice104;
		this.state.slice104= this.state.slice61 & this.state.slice104;
		this.state.slice104= this.state.slice164 ^ this.state.slice104;
		this.state.slice113= this.state.slice104 ^ this.state.slice113;
		// The new slice2 is combined with slice149, slice162, slice10, slice86 and slice160.
		// slice113, slice104 and slice125 each start as slice2 AND NOT slice149. slice125 then
		// XORs slice2 back in, leaving slice2 AND slice149: for slice2=1 and slice149=1 it gives
		// 0, then 1.
		this.state.slice2= this.state.slice113 ^ this.state.slice2;
		this.state.slice113= this.state.slice2 & ~this.state.slice149;
		this.state.slice104= this.state.slice2 & ~this.state.slice149;
		this.state.slice164= this.state.slice162 & this.state.slice2;
		this.state.slice164= this.state.slice10 | this.state.slice164;
		this.state.slice125= this.state.slice2 & ~this.state.slice149;
		this.state.slice125= this.state.slice2 ^ this.state.slice125;
		this.state.slice112= this.state.slice86 & ~this.state.slice2;
		this.state.slice101= this.state.slice2 & ~this.state.slice160;
		this.state.slice101= this.state.slice101 & ~this.state.slice10;
		// slice103, slice73, slice91, slice25 and slice95 are rebuilt from slice53 with slice29,
		// slice110, slice45, slice37 and slice61. slice87 absorbs slice95, slice91 absorbs
		// slice87, and the sum is XORed into slice4.
		this.state.slice103= this.state.slice53 & ~this.state.slice29;
		this.state.slice103= this.state.slice110 ^ this.state.slice103;
		this.state.slice73= this.state.slice103 ^ this.state.slice73;
		this.state.slice73= this.state.slice61 & this.state.slice73;
		this.state.slice103= this.state.slice53 & this.state.slice110;
		this.state.slice103= this.state.slice78 ^ this.state.slice103;
		this.state.slice25= this.state.slice53 & this.state.slice45;
		this.state.slice91= this.state.slice25 ^ this.state.slice91;
		this.state.slice91= this.state.slice61 & this.state.slice91;
		this.state.slice91= this.state.slice70 ^ this.state.slice91;
		this.state.slice91= this.state.slice7 | this.state.slice91;
		this.state.slice25= this.state.slice37 | this.state.slice25;
		this.state.slice25= this.state.slice64 ^ this.state.slice25;
		this.state.slice73= this.state.slice25 ^ this.state.slice73;
		this.state.slice95= this.state.slice53 & this.state.slice95;
		this.state.slice95= this.state.slice29 ^ this.state.slice95;
		this.state.slice69= this.state.slice95 ^ this.state.slice69;
		this.state.slice69= this.state.slice61 & ~this.state.slice69;
		this.state.slice145= this.state.slice145 ^ this.state.slice53;
		this.state.slice95= this.state.slice53 & ~this.state.slice110;
		this.state.slice95= this.state.slice143 ^ this.state.slice95;
		this.state.slice95= this.state.slice37 & ~this.state.slice95;
		this.state.slice95= this.state.slice103 ^ this.state.slice95;
		this.state.slice87= this.state.slice95 ^ this.state.slice87;
		this.state.slice91= this.state.slice87 ^ this.state.slice91;
		this.state.slice4= this.state.slice91 ^ this.state.slice4;
		// The new slice4, with slice26 and slice50, produces a family of products. slice143 =
		// slice4 AND NOT slice26 appears in slice25, slice70, slice17, slice142, slice123, slice95
		// and slice158. It is then rebuilt as slice50 AND NOT slice143, XOR slice26. slice17,
		// slice142, slice123 and slice158 all start as slice50 AND slice143.
		this.state.slice91= this.state.slice12 & this.state.slice4;
		this.state.slice87= this.state.slice4 & this.state.slice26;
		this.state.slice95= this.state.slice50 & this.state.slice87;
		this.state.slice111= this.state.slice87 ^ this.state.slice111;
		this.state.slice143= this.state.slice4 & ~this.state.slice26;
		this.state.slice25= this.state.slice4 & ~this.state.slice143;
		this.state.slice64= this.state.slice50 & ~this.state.slice25;
		this.state.slice70= this.state.slice50 & ~this.state.slice143;
		this.state.slice17= this.state.slice50 & this.state.slice143;
		this.state.slice142= this.state.slice50 & this.state.slice143;
		this.state.slice123= this.state.slice50 & this.state.slice143;
		this.state.slice123= this.state.slice26 ^ this.state.slice123;
		this.state.slice95= this.state.slice143 ^ this.state.slice95;
		this.state.slice158= this.state.slice50 & this.state.slice143;
		this.state.slice143= this.state.slice50 & ~this.state.slice143;
		this.state.slice143= this.state.slice26 ^ this.state.slice143;
		// slice140 = slice26 XOR slice4 and slice25 = slice26 OR slice4 are shared by slice70,
		// slice120, slice87, slice158, slice64, slice141 and slice79. slice25 then switches to
		// slice26 AND NOT slice4, and slice137 becomes that value OR slice4, which equals slice26
		// OR slice4 again.
		this.state.slice18= this.state.slice50 & ~this.state.slice4;
		this.state.slice18= this.state.slice4 ^ this.state.slice18;
		this.state.slice140= this.state.slice26 ^ this.state.slice4;
		this.state.slice70= this.state.slice140 ^ this.state.slice70;
		this.state.slice120= this.state.slice50 & ~this.state.slice140;
		this.state.slice120= this.state.slice87 ^ this.state.slice120;
		this.state.slice87= this.state.slice50 & this.state.slice140;
		this.state.slice87= this.state.slice25 ^ this.state.slice87;
		this.state.slice25= this.state.slice26 | this.state.slice4;
		this.state.slice158= this.state.slice25 ^ this.state.slice158;
		this.state.slice64= this.state.slice25 ^ this.state.slice64;
		this.state.slice141= this.state.slice50 & ~this.state.slice4;
		this.state.slice141= this.state.slice140 ^ this.state.slice141;
		this.state.slice79= this.state.slice50 & ~this.state.slice4;
		this.state.slice79= this.state.slice25 ^ this.state.slice79;
		this.state.slice25= this.state.slice26 & ~this.state.slice4;
		this.state.slice147= this.state.slice50 & this.state.slice25;
		this.state.slice142= this.state.slice25 ^ this.state.slice142;
		this.state.slice137= this.state.slice25 | this.state.slice4;
		this.state.slice128= this.state.slice50 & this.state.slice137;
		this.state.slice128= this.state.slice140 ^ this.state.slice128;
		this.state.slice131= this.state.slice50 & this.state.slice137;
		this.state.slice131= this.state.slice26 ^ this.state.slice131;
		// slice154 and slice69 finish the slice53 terms with slice94, slice78, slice37, slice103,
		// slice7 and slice73, and the result is XORed into slice16. slice16 and slice32 then give
		// slice69, slice73, slice154 and slice103. slice69 = (slice16 AND NOT slice32) XOR slice32
		// equals slice16 OR slice32.
		this.state.slice154= this.state.slice53 & ~this.state.slice94;
		this.state.slice154= this.state.slice78 ^ this.state.slice154;
		this.state.slice154= this.state.slice37 | this.state.slice154;
		this.state.slice154= this.state.slice103 ^ this.state.slice154;
		this.state.slice69= this.state.slice154 ^ this.state.slice69;
		this.state.slice69= this.state.slice69 & ~this.state.slice7;
		this.state.slice69= this.state.slice73 ^ this.state.slice69;
		this.state.slice16= this.state.slice69 ^ this.state.slice16;
		this.state.slice69= this.state.slice16 & ~this.state.slice32;
		this.state.slice69= this.state.slice32 ^ this.state.slice69;
		this.state.slice73= this.state.slice16 & ~this.state.slice32;
		this.state.slice154= this.state.slice32 ^ this.state.slice16;
		this.state.slice103= this.state.slice16 & this.state.slice32;
		// slice94 is reused as slice53 AND NOT slice94, XOR slice110, for slice77. slice77 is then
		// split by slice61 into slice61 AND NOT slice77, which goes to slice94, and slice61 AND
		// slice77. These are rejoined with slice118 and slice7 and XORed into slice22.
		this.state.slice94= this.state.slice53 & ~this.state.slice94;
		this.state.slice94= this.state.slice110 ^ this.state.slice94;
		this.state.slice77= this.state.slice94 ^ this.state.slice77;
		this.state.slice94= this.state.slice61 & ~this.state.slice77;
		this.state.slice94= this.state.slice118 ^ this.state.slice94;
		this.state.slice77= this.state.slice61 & this.state.slice77;
		this.state.slice118= this.state.slice45 ^ this.state.slice53;
		this.state.slice118= this.state.slice118 & ~this.state.slice37;
		this.state.slice118= this.state.slice145 ^ this.state.slice118;
		this.state.slice77= this.state.slice118 ^ this.state.slice77;
		this.state.slice77= this.state.slice77 & ~this.state.slice7;
		this.state.slice77= this.state.slice94 ^ this.state.slice77;
		this.state.slice22= this.state.slice77 ^ this.state.slice22;
		// The new slice22, with slice60 and slice30, builds slice77, slice48, slice94, slice118,
		// slice145, slice110, slice78, slice132, slice68, slice82, slice81, slice102, slice56 and
		// slice119. slice77 is reused for slice60 OR slice22 and later slice22 AND NOT slice60.
		// slice56, slice119 and the last slice77 all take that value AND NOT slice30; only slice77
		// is then XORed with slice82.
		this.state.slice77= this.state.slice60 | this.state.slice22;
		this.state.slice48= this.state.slice77 ^ this.state.slice48;
		this.state.slice94= this.state.slice77 & ~this.state.slice60;
		this.state.slice94= this.state.slice30 | this.state.slice94;
		this.state.slice118= this.state.slice22 & this.state.slice60;
		this.state.slice145= this.state.slice30 | this.state.slice118;
		this.state.slice145= this.state.slice77 ^ this.state.slice145;
		this.state.slice110= this.state.slice30 | this.state.slice118;
		this.state.slice78= this.state.slice60 & ~this.state.slice118;
		this.state.slice132= this.state.slice78 ^ this.state.slice30;
		this.state.slice68= this.state.slice22 ^ this.state.slice68;
		this.state.slice82= this.state.slice22 ^ this.state.slice60;
		this.state.slice81= this.state.slice30 | this.state.slice82;
		this.state.slice81= this.state.slice118 ^ this.state.slice81;
		this.state.slice102= this.state.slice82 & ~this.state.slice30;
		this.state.slice102= this.state.slice77 ^ this.state.slice102;
		this.state.slice77= this.state.slice22 & ~this.state.slice60;
		this.state.slice110= this.state.slice77 ^ this.state.slice110;
		this.state.slice56= this.state.slice77 & ~this.state.slice30;
		this.state.slice56= this.state.slice60 ^ this.state.slice56;
		this.state.slice119= this.state.slice77 & ~this.state.slice30;
		this.state.slice77= this.state.slice77 & ~this.state.slice30;
		this.state.slice77= this.state.slice82 ^ this.state.slice77;
		// slice88 absorbs slice146, is ORed with slice28 and XORed with slice80. slice80 is then
		// reset to slice58 AND NOT slice88, XOR slice129, and folded into slice49. slice88 is read
		// again later, inverted against slice58, before it is reset from slice6 and slice122.
		this.state.slice88= this.state.slice146 ^ this.state.slice88;
		this.state.slice88= this.state.slice28 | this.state.slice88;
		this.state.slice88= this.state.slice80 ^ this.state.slice88;
		this.state.slice80= this.state.slice58 & ~this.state.slice88;
		this.state.slice80= this.state.slice129 ^ this.state.slice80;
		this.state.slice49= this.state.slice80 ^ this.state.slice49;
		// The new slice49 is ORed into slice138, slice72, slice150, slice74 and slice155, and
		// masks slice144, slice13 and slice151, each of which holds a term from the slice96 block.
		// slice134 then gates most of them. slice74 reaches slice14, slice138 and slice155 reach
		// slice0, slice13 reaches slice36, and slice150 with slice151 reaches slice105.
		this.state.slice138= this.state.slice49 | this.state.slice138;
		this.state.slice138= this.state.slice99 ^ this.state.slice138;
		this.state.slice138= this.state.slice134 | this.state.slice138;
		this.state.slice72= this.state.slice49 | this.state.slice72;
		this.state.slice72= this.state.slice127 ^ this.state.slice72;
		this.state.slice150= this.state.slice49 | this.state.slice150;
		this.state.slice150= this.state.slice66 ^ this.state.slice150;
		this.state.slice150= this.state.slice150 & ~this.state.slice134;
		this.state.slice144= this.state.slice144 & ~this.state.slice49;
		this.state.slice144= this.state.slice100 ^ this.state.slice144;
		this.state.slice74= this.state.slice49 | this.state.slice74;
		this.state.slice74= this.state.slice106 ^ this.state.slice74;
		this.state.slice74= this.state.slice134 | this.state.slice74;
		this.state.slice74= this.state.slice144 ^ this.state.slice74;
		this.state.slice14= this.state.slice74 ^ this.state.slice14;
		this.state.slice74= this.state.slice14 | this.state.slice30;
		this.state.slice144= this.state.slice1 & ~this.state.slice14;
		this.state.slice155= this.state.slice49 | this.state.slice155;
		this.state.slice155= this.state.slice163 ^ this.state.slice155;
		this.state.slice138= this.state.slice155 ^ this.state.slice138;
		this.state.slice0= this.state.slice138 ^ this.state.slice0;
		// The new slice0 is paired with slice32, slice8, slice54, slice73, slice154 and slice30.
		// slice155, slice163, slice66, slice127 and slice99 all start as slice54 AND NOT slice0.
		// slice106 and slice100 start as slice54 AND slice0. slice100 then becomes slice30 AND NOT
		// that product, and slice127 is masked by slice30.
		this.state.slice138= this.state.slice32 & ~this.state.slice0;
		this.state.slice138= this.state.slice8 & ~this.state.slice138;
		this.state.slice155= this.state.slice54 & ~this.state.slice0;
		this.state.slice163= this.state.slice54 & ~this.state.slice0;
		this.state.slice106= this.state.slice54 & this.state.slice0;
		this.state.slice100= this.state.slice54 & this.state.slice0;
		this.state.slice100= this.state.slice30 & ~this.state.slice100;
		this.state.slice66= this.state.slice54 & ~this.state.slice0;
		this.state.slice73= this.state.slice0 & this.state.slice73;
		this.state.slice154= this.state.slice154 & ~this.state.slice0;
		this.state.slice127= this.state.slice54 & ~this.state.slice0;
		this.state.slice127= this.state.slice127 & this.state.slice30;
		this.state.slice99= this.state.slice54 & ~this.state.slice0;
		this.state.slice13= this.state.slice13 & ~this.state.slice49;
		this.state.slice13= this.state.slice153 ^ this.state.slice13;
		this.state.slice13= this.state.slice134 | this.state.slice13;
		this.state.slice13= this.state.slice72 ^ this.state.slice13;
		this.state.slice36= this.state.slice13 ^ this.state.slice36;
		this.state.slice151= this.state.slice151 & ~this.state.slice49;
		this.state.slice151= this.state.slice126 ^ this.state.slice151;
		this.state.slice150= this.state.slice151 ^ this.state.slice150;
		this.state.slice105= this.state.slice150 ^ this.state.slice105;
		// The new slice105 drives a block whose other inputs, slice160, slice34, slice114,
		// slice92, slice86 and slice26, mostly hold the slice26 and slice34 products from earlier.
		// slice150, slice151, slice126, slice13, slice72, slice112, slice162, slice80, slice92,
		// slice153 and slice33 are repeatedly rebuilt from slice105 ANDed with one of those
		// products, then shaped by slice2 and slice10. For example, slice105 AND slice160, with
		// slice26 and slice2 added, becomes the slice126 that feeds slice101.
		this.state.slice150= this.state.slice105 & this.state.slice160;
		this.state.slice150= this.state.slice150 & ~this.state.slice2;
		this.state.slice151= this.state.slice160 ^ this.state.slice105;
		this.state.slice151= this.state.slice2 | this.state.slice151;
		this.state.slice126= this.state.slice105 & this.state.slice34;
		this.state.slice126= this.state.slice33 ^ this.state.slice126;
		this.state.slice33= this.state.slice126 & ~this.state.slice2;
		this.state.slice13= this.state.slice105 & this.state.slice114;
		this.state.slice13= this.state.slice2 | this.state.slice13;
		this.state.slice72= this.state.slice105 & ~this.state.slice92;
		this.state.slice72= this.state.slice86 ^ this.state.slice72;
		this.state.slice112= this.state.slice72 ^ this.state.slice112;
		this.state.slice112= this.state.slice112 & ~this.state.slice10;
		this.state.slice112= this.state.slice150 ^ this.state.slice112;
		this.state.slice150= this.state.slice105 & ~this.state.slice34;
		this.state.slice150= this.state.slice86 ^ this.state.slice150;
		this.state.slice13= this.state.slice150 ^ this.state.slice13;
		this.state.slice150= this.state.slice105 & this.state.slice34;
		this.state.slice150= this.state.slice34 ^ this.state.slice150;
		this.state.slice150= this.state.slice2 | this.state.slice150;
		this.state.slice162= this.state.slice105 & this.state.slice162;
		this.state.slice151= this.state.slice162 ^ this.state.slice151;
		this.state.slice151= this.state.slice151 | this.state.slice10;
		this.state.slice162= this.state.slice105 & this.state.slice34;
		this.state.slice162= this.state.slice160 ^ this.state.slice162;
		this.state.slice162= this.state.slice162 & ~this.state.slice2;
		this.state.slice162= this.state.slice126 ^ this.state.slice162;
		this.state.slice162= this.state.slice162 & ~this.state.slice10;
		this.state.slice162= this.state.slice13 ^ this.state.slice162;
		// slice13 is reset to slice2 OR slice105, masked by slice10. It then picks up slice150
		// after slice150 has absorbed the slice126 built from slice105 AND NOT slice26. slice150
		// is then ORed with slice10 and XORed with slice80, so the XOR into slice13 must come
		// before that OR.
		this.state.slice13= this.state.slice2 | this.state.slice105;
		this.state.slice13= this.state.slice10 & this.state.slice13;
		this.state.slice126= this.state.slice105 & ~this.state.slice86;
		this.state.slice126= this.state.slice34 ^ this.state.slice126;
		this.state.slice153= this.state.slice2 | this.state.slice126;
		this.state.slice80= this.state.slice105 & ~this.state.slice34;
		this.state.slice80= this.state.slice2 | this.state.slice80;
		this.state.slice80= this.state.slice126 ^ this.state.slice80;
		this.state.slice92= this.state.slice105 & ~this.state.slice92;
		this.state.slice92= this.state.slice160 ^ this.state.slice92;
		this.state.slice126= this.state.slice105 & this.state.slice160;
		this.state.slice126= this.state.slice26 ^ this.state.slice126;
		this.state.slice126= this.state.slice2 | this.state.slice126;
		this.state.slice126= this.state.slice72 ^ this.state.slice126;
		this.state.slice101= this.state.slice126 ^ this.state.slice101;
		this.state.slice126= this.state.slice105 & ~this.state.slice26;
		this.state.slice126= this.state.slice86 ^ this.state.slice126;
		this.state.slice150= this.state.slice126 ^ this.state.slice150;
		this.state.slice13= this.state.slice150 ^ this.state.slice13;
		this.state.slice150= this.state.slice10 | this.state.slice150;
		this.state.slice150= this.state.slice80 ^ this.state.slice150;
		this.state.slice33= this.state.slice126 ^ this.state.slice33;
		this.state.slice33= this.state.slice33 | this.state.slice10;
		this.state.slice33= this.state.slice92 ^ this.state.slice33;
		this.state.slice92= this.state.slice105 & ~this.state.slice160;
		this.state.slice92= this.state.slice34 ^ this.state.slice92;
		this.state.slice92= this.state.slice92 & ~this.state.slice2;
		this.state.slice151= this.state.slice92 ^ this.state.slice151;
		// slice114 still holds the slice26 product from earlier. It is ANDed with slice105, XORed
		// with slice160 and joins slice153. It ends in slice164, which also carries the slice10
		// term formed after slice2 changed.
		this.state.slice114= this.state.slice105 & this.state.slice114;
		this.state.slice114= this.state.slice160 ^ this.state.slice114;
		this.state.slice153= this.state.slice114 ^ this.state.slice153;
		this.state.slice164= this.state.slice153 ^ this.state.slice164;
		// slice58 is read as its entry value one last time, inverted under slice88, and the
		// result, with slice129, is XORed into slice35. After this, slice58 serves only as scratch
		// for terms of slice27, slice108, slice112 and slice57.
		this.state.slice58= this.state.slice88 & ~this.state.slice58;
		this.state.slice58= this.state.slice129 ^ this.state.slice58;
		this.state.slice35= this.state.slice58 ^ this.state.slice35;
		// The new slice35 combines with slice161, slice133, slice43, slice65, slice108, slice75,
		// slice97 and slice19. slice97 becomes slice19 AND NOT slice35, and slice108 becomes
		// slice19 AND NOT slice97, which equals slice19 AND slice35. slice133, slice58 and the
		// reset slice108 all build on that product.
		this.state.slice161= this.state.slice35 | this.state.slice161;
		this.state.slice161= this.state.slice133 ^ this.state.slice161;
		this.state.slice161= this.state.slice161 & this.state.slice43;
		this.state.slice65= this.state.slice65 & ~this.state.slice35;
		this.state.slice65= this.state.slice108 ^ this.state.slice65;
		this.state.slice75= this.state.slice35 | this.state.slice75;
		this.state.slice75= this.state.slice97 ^ this.state.slice75;
		this.state.slice97= this.state.slice19 & ~this.state.slice35;
		this.state.slice108= this.state.slice19 & ~this.state.slice97;
		this.state.slice133= this.state.slice3 | this.state.slice108;
		this.state.slice58= this.state.slice27 | this.state.slice108;
		this.state.slice108= this.state.slice27 | this.state.slice108;
		this.state.slice108= this.state.slice57 & this.state.slice108;
		this.state.slice129= this.state.slice97 & ~this.state.slice27;
		this.state.slice129= this.state.slice97 ^ this.state.slice129;
		this.state.slice129= this.state.slice57 & this.state.slice129;
		// slice157 and slice161 finish with slice35, slice152 and slice43, and the result is XORed
		// into slice6. Everything above read slice6 as its entry value, through the selects and
		// ORs in the early blocks; only statements after this one see the new value.
		this.state.slice157= this.state.slice157 & ~this.state.slice35;
		this.state.slice157= this.state.slice152 ^ this.state.slice157;
		this.state.slice161= this.state.slice157 ^ this.state.slice161;
		this.state.slice6= this.state.slice161 ^ this.state.slice6;
		// slice161 = (slice6 OR slice122) XOR slice122 equals slice6 AND NOT slice122, and
		// slice157 and slice161 both take that value AND slice60. slice152 becomes slice52 AND NOT
		// (slice60 AND NOT slice6). slice88 and slice153 are other products of slice6, slice122
		// and slice60.
		this.state.slice161= this.state.slice6 | this.state.slice122;
		this.state.slice161= this.state.slice122 ^ this.state.slice161;
		this.state.slice157= this.state.slice161 & this.state.slice60;
		this.state.slice161= this.state.slice161 & this.state.slice60;
		this.state.slice152= this.state.slice60 & ~this.state.slice6;
		this.state.slice152= this.state.slice52 & ~this.state.slice152;
		this.state.slice88= this.state.slice6 | this.state.slice122;
		this.state.slice153= this.state.slice88 & ~this.state.slice60;
		this.state.slice88= this.state.slice60 | this.state.slice88;
		// slice114 and slice160 are rebuilt from slice35, slice27, slice57, slice19, slice3,
		// slice129 and slice11. In the slice160 chain, with t = slice35 AND NOT slice27, bits
		// where slice57 is 0 give slice19 and bits where slice57 is 1 give NOT t. For example,
		// with slice57=1, t=1 and slice19=0: the XOR gives 1, the AND-NOT gives 0, and XOR slice19
		// gives 0, which is NOT t.
		this.state.slice114= this.state.slice35 ^ this.state.slice27;
		this.state.slice114= this.state.slice57 & this.state.slice114;
		this.state.slice160= this.state.slice35 & ~this.state.slice27;
		this.state.slice160= this.state.slice19 ^ this.state.slice160;
		this.state.slice160= this.state.slice57 & ~this.state.slice160;
		this.state.slice160= this.state.slice19 ^ this.state.slice160;
		this.state.slice160= this.state.slice3 | this.state.slice160;
		this.state.slice160= this.state.slice129 ^ this.state.slice160;
		this.state.slice160= this.state.slice160 & ~this.state.slice11;
		// slice130 picks up slice35 and slice59, is gated by slice43, combined with slice65 and
		// XORed into slice135. The new slice135 then masks slice151, slice101, slice2 and slice125
		// and is ORed into slice112 and slice33. The results go into slice39, slice45 and
		// slice134, while slice33 also takes slice43.
		this.state.slice130= this.state.slice35 | this.state.slice130;
		this.state.slice130= this.state.slice59 ^ this.state.slice130;
		this.state.slice130= this.state.slice43 & ~this.state.slice130;
		this.state.slice130= this.state.slice65 ^ this.state.slice130;
		this.state.slice135= this.state.slice130 ^ this.state.slice135;
		this.state.slice151= this.state.slice151 & ~this.state.slice135;
		this.state.slice151= this.state.slice13 ^ this.state.slice151;
		this.state.slice39= this.state.slice151 ^ this.state.slice39;
		this.state.slice101= this.state.slice101 & ~this.state.slice135;
		this.state.slice101= this.state.slice164 ^ this.state.slice101;
		// This is the second update of slice45 in this method. The first came from slice64 at the
		// start, so the value left in slice45 carries both terms.
		this.state.slice45= this.state.slice101 ^ this.state.slice45;
		this.state.slice101= this.state.slice2 & ~this.state.slice135;
		this.state.slice112= this.state.slice135 | this.state.slice112;
		this.state.slice112= this.state.slice162 ^ this.state.slice112;
		this.state.slice134= this.state.slice112 ^ this.state.slice134;
		this.state.slice33= this.state.slice135 | this.state.slice33;
		this.state.slice33= this.state.slice150 ^ this.state.slice33;
		this.state.slice33= this.state.slice33 ^ this.state.slice43;
		this.state.slice125= this.state.slice125 & ~this.state.slice135;
		// slice76 is finished with slice35, slice107 and slice43. slice107 is then reused as
		// slice35 XOR slice19 and XORed into slice159. slice150 takes slice159 XOR slice57, and
		// slice159 itself is then ORed with slice57.
		this.state.slice76= this.state.slice35 | this.state.slice76;
		this.state.slice76= this.state.slice107 ^ this.state.slice76;
		this.state.slice76= this.state.slice76 & this.state.slice43;
		this.state.slice107= this.state.slice35 ^ this.state.slice19;
		this.state.slice159= this.state.slice107 ^ this.state.slice159;
		this.state.slice150= this.state.slice159 ^ this.state.slice57;
		this.state.slice159= this.state.slice57 | this.state.slice159;
		// slice112 = slice35 AND NOT slice19 is the shared base of the last stretch. It goes into
		// slice162 with slice27 and slice57, into slice93, into slice164 and slice151 under
		// slice27, and into slice58. slice93 then joins slice108, which is masked by slice3.
		this.state.slice112= this.state.slice35 & ~this.state.slice19;
		this.state.slice162= this.state.slice112 ^ this.state.slice27;
		this.state.slice162= this.state.slice162 ^ this.state.slice57;
		this.state.slice93= this.state.slice112 ^ this.state.slice93;
		this.state.slice108= this.state.slice93 ^ this.state.slice108;
		this.state.slice108= this.state.slice108 & ~this.state.slice3;
		this.state.slice164= this.state.slice112 & ~this.state.slice27;
		this.state.slice151= this.state.slice112 & ~this.state.slice27;
		this.state.slice151= this.state.slice97 ^ this.state.slice151;
		this.state.slice58= this.state.slice112 ^ this.state.slice58;
		// slice13 is rebuilt three times from slice35, slice27, slice97, slice57 and slice58, and
		// each version is read, by slice108 and then slice114, before the next overwrite. The last
		// slice13, slice57 AND NOT (slice35 AND NOT slice27), and the closing slice151 and
		// slice130 are not folded into any other field before the method returns.
		this.state.slice13= this.state.slice57 & ~this.state.slice58;
		this.state.slice13= this.state.slice151 ^ this.state.slice13;
		this.state.slice108= this.state.slice13 ^ this.state.slice108;
		this.state.slice58= this.state.slice57 & this.state.slice58;
		this.state.slice13= this.state.slice35 & ~this.state.slice27;
		this.state.slice13= this.state.slice97 ^ this.state.slice13;
		this.state.slice114= this.state.slice13 ^ this.state.slice114;
		this.state.slice114= this.state.slice114 & ~this.state.slice3;
		this.state.slice13= this.state.slice35 & ~this.state.slice27;
		this.state.slice13= this.state.slice57 & ~this.state.slice13;
		this.state.slice151= this.state.slice27 | this.state.slice35;
		this.state.slice151= this.state.slice97 ^ this.state.slice151;
		this.state.slice130= this.state.slice151 | this.state.slice57;
	}
}
