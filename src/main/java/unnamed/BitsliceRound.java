/*
 * Runs one fixed round of bitwise logic over the slice fields of a CipherState that is supplied at
 * construction and held by reference, so the caller and any other holder of that object see every
 * change. transform is a single straight-line sequence of AND, OR, XOR and AND-NOT assignments
 * with no branches, loops or lookups. Each bit of a result depends only on the same bit position
 * of its inputs, so every bit of the slice words is an independent lane. Many fields act first as
 * lasting state and later as scratch, so the statement order is the data path and must be kept
 * exactly as written.
 */
package unnamed;

/**
 * One bitsliced round over the shared cipher state. The byte array
 * arguments are neither read nor written; all work happens on the state words.
 */
final class BitsliceRound implements BlockTransform {
  /**
   * Held by reference and never reassigned after construction. transform writes straight into the
   * caller's object and keeps no copy, so values left by earlier calls, or by other code holding
   * the same CipherState, feed directly into the next call.
   */
  private CipherState state;

  /**
   * The argument is stored unchecked. A null state is accepted here and only fails with a
   * NullPointerException on the first slice access inside transform.
   */
  BitsliceRound(CipherState cipherState) {
    state = cipherState;
  }

  /**
   * The only effect is on state, and nothing is returned. Repeating the call does not in general
   * restore the entry values, because many fields are XORed with values this same call has just
   * changed and others are overwritten outright. Any step can read a field that an earlier step
   * reassigned, so moving, merging or splitting statements changes what later steps see. Reorder
   * only after tracing each field's last write.
   */
  @Override
  public final void transform(byte[] in, byte[] out) {
    // slice29, slice45 and slice53 are never written in this method, and slice103 keeps its entry
    // value until it is rebuilt with slice37 further down. a & ~b keeps the bits set in a and
    // clear in b: with slice29 = 1100 and slice45 = 1010 in the low four bits, slice118 becomes
    // 0100. That value is folded into slice149 at once, after which slice118 is free to be
    // rebuilt.
    state.slice118 = state.slice29 & ~state.slice45;
    // slice149 keeps its entry bits and flips those set in slice118, so its value before the call
    // matters. The result must stay untouched until slice103 is rebuilt from it after slice37
    // exists; only then is slice149 reused for the slice21 combinations.
    state.slice149 = state.slice118 ^ state.slice149;
    state.slice118 = state.slice53 | state.slice45;
    state.slice118 = state.slice103 ^ state.slice118;
    // slice88 holds slice45 ^ slice29, and slice141 then holds the parity of slice45, slice29 and
    // slice53; with 1100, 1010 and 0110 that is 0110 and then 0000. slice88 is kept until slice37
    // is ORed into it much later, and slice141 is XORed with slice37 once that exists.
    state.slice88 = state.slice45 ^ state.slice29;
    state.slice141 = state.slice88 ^ state.slice53;
    state.slice77 = state.slice88 & ~state.slice53;
    // slice139 = slice45 & slice29 stays unchanged until slice37 is ORed into it in the chain that
    // ends in slice16. slice140, slice159, slice112, slice104, slice164 and slice129 are built
    // from it, so no step in between may use slice139 as scratch.
    state.slice139 = state.slice45 & state.slice29;
    // Together with the next step this leaves slice140 equal to slice139 & slice53, because x ^ (x
    // & ~y) is x & y. With x = 1100 and y = 1010, x & ~y = 0100 and 1100 ^ 0100 = 1000, which is
    // 1100 & 1010.
    state.slice140 = state.slice139 & ~state.slice53;
    state.slice140 = state.slice139 ^ state.slice140;
    state.slice159 = state.slice53 | state.slice139;
    state.slice159 = state.slice103 ^ state.slice159;
    // slice53 | slice139 is formed again because slice159 now holds it XORed with slice103;
    // slice112 keeps the plain OR so that slice37 can be ORed into it later.
    state.slice112 = state.slice53 | state.slice139;
    state.slice104 = state.slice29 & ~state.slice139;
    state.slice67 = state.slice53 | state.slice104;
    state.slice67 = state.slice103 ^ state.slice67;
    // The same slice139 & ~slice53 is computed twice, and each copy is XORed with a different
    // input: slice45 gives slice164 and slice29 gives slice129. Both are held for the slice37
    // stage.
    state.slice164 = state.slice139 & ~state.slice53;
    state.slice164 = state.slice45 ^ state.slice164;
    state.slice129 = state.slice139 & ~state.slice53;
    state.slice129 = state.slice29 ^ state.slice129;
    // A separate chain over slice34, slice82, slice72, slice99, slice100, slice50, slice26 and
    // slice2 begins here. slice82 and slice72 are read before they are overwritten, so their entry
    // values reach slice7. slice34 is read at its entry value, before it is itself updated further
    // down.
    state.slice82 = state.slice82 & ~state.slice34;
    state.slice82 = state.slice99 ^ state.slice82;
    state.slice72 = state.slice34 | state.slice72;
    state.slice72 = state.slice100 ^ state.slice72;
    state.slice72 = state.slice50 & ~state.slice72;
    state.slice72 = state.slice82 ^ state.slice72;
    // slice7 is updated by XOR, not replaced, so its entry value carries through. Every later read
    // of slice7 in the slice37 stage sees this updated value. slice7 is XORed once more near the
    // end with the result built from slice26 and slice4.
    state.slice7 = state.slice72 ^ state.slice7;
    state.slice72 = state.slice26 & state.slice34;
    state.slice72 = state.slice2 ^ state.slice72;
    // This XOR chain feeds each updated field into the next: slice133 gains slice72, slice73 gains
    // the new slice133, slice85 gains the new slice73 and slice25 gains the new slice85. slice25
    // therefore ends as the XOR of the entry values of slice25, slice85, slice73 and slice133 with
    // slice72. With slice72 = 0001 and the others 0000, all four fields end as 0001.
    state.slice133 = state.slice72 ^ state.slice133;
    state.slice73 = state.slice133 ^ state.slice73;
    state.slice85 = state.slice73 ^ state.slice85;
    state.slice25 = state.slice85 ^ state.slice25;
    // slice25 is not written again after the chain above. slice85, slice73 and slice133 are now
    // reassigned to slice17 & ~slice25, slice25 | slice17 and a masked term. All three are read
    // again in the slice1 stage, so they must not be overwritten before it.
    state.slice85 = state.slice17 & ~state.slice25;
    state.slice73 = state.slice25 | state.slice17;
    // The OR followed by XOR with slice17 leaves slice25 & ~slice17: with slice25 = 1100 and
    // slice17 = 1010, the OR is 1110 and 1110 ^ 1010 = 0100. The next step keeps the bits of
    // slice33 that are clear in this value, and the one after drops any bits set in slice9.
    state.slice133 = state.slice25 | state.slice17;
    state.slice133 = state.slice17 ^ state.slice133;
    state.slice133 = state.slice33 & ~state.slice133;
    state.slice133 = state.slice133 & ~state.slice9;
    state.slice106 = state.slice25 | state.slice106;
    // slice117 is read at its entry value and masked by slice34 before slice155 is mixed in. The
    // result flows through slice132 into slice57, so the entry values of slice117, slice155,
    // slice132 and slice57 all reach the new slice57.
    state.slice117 = state.slice117 & ~state.slice34;
    state.slice117 = state.slice155 ^ state.slice117;
    state.slice132 = state.slice117 ^ state.slice132;
    state.slice57 = state.slice132 ^ state.slice57;
    // slice132 = slice57 & slice41 is the base for several combinations of the new slice57 with
    // slice41, slice33 and slice3. slice41 & ~slice132 equals slice41 & ~slice57: with slice41 =
    // 1100 and slice57 = 1010, both forms give 0100.
    state.slice132 = state.slice57 & state.slice41;
    // slice147 is read at its entry value, combined with slice132 and slice3, and then XORed with
    // slice57. It is held until it joins the slice72 result that ends in slice36.
    state.slice147 = state.slice132 ^ state.slice147;
    state.slice147 = state.slice147 | state.slice3;
    state.slice147 = state.slice57 ^ state.slice147;
    // These two steps leave slice117 as slice132 & ~slice33, since x ^ (y & x) is x & ~y. That
    // value is mixed into slice102, which is ORed with slice25 and held for the slice81 result.
    state.slice117 = state.slice33 & state.slice132;
    state.slice117 = state.slice132 ^ state.slice117;
    state.slice102 = state.slice117 ^ state.slice102;
    state.slice102 = state.slice25 | state.slice102;
    state.slice117 = state.slice41 & ~state.slice132;
    // slice155 and slice72 start from the same value, slice33 & ~slice117. slice155 keeps it for
    // the slice66 steps, while slice72 becomes the bits of slice3 outside it.
    state.slice155 = state.slice33 & ~state.slice117;
    state.slice72 = state.slice33 & ~state.slice117;
    state.slice72 = state.slice3 & ~state.slice72;
    state.slice82 = state.slice117 ^ state.slice33;
    // slice100 first equals slice41 & ~slice57, the same bits slice117 holds, and then only those
    // bits also set in slice33. It is read by slice99 right away and again when slice124 is built
    // from slice138.
    state.slice100 = state.slice41 & ~state.slice57;
    state.slice100 = state.slice33 & state.slice100;
    state.slice99 = state.slice3 & ~state.slice100;
    // slice119 gains slice57 and is read twice in building slice74, then replaced by slice33 &
    // slice57. The final OR with slice49 sets slice74 wherever slice49 is set, whatever the other
    // terms give.
    state.slice119 = state.slice57 ^ state.slice119;
    state.slice74 = state.slice119 | state.slice3;
    state.slice74 = state.slice25 | state.slice74;
    state.slice74 = state.slice119 ^ state.slice74;
    state.slice74 = state.slice49 | state.slice74;
    state.slice119 = state.slice33 & state.slice57;
    state.slice56 = state.slice119 & ~state.slice3;
    state.slice124 = state.slice57 & ~state.slice41;
    state.slice154 = state.slice124 ^ state.slice154;
    state.slice124 = state.slice3 & state.slice154;
    state.slice124 = state.slice25 | state.slice124;
    // slice138 = slice57 | slice41 is kept for both the slice99 path and the slice124 path.
    // slice66 is updated from it here, then reassigned to slice57 ^ slice41, which is combined
    // with slice33, slice3, slice143, slice155 and slice144.
    state.slice138 = state.slice57 | state.slice41;
    state.slice66 = state.slice138 ^ state.slice66;
    state.slice72 = state.slice66 ^ state.slice72;
    state.slice102 = state.slice72 ^ state.slice102;
    state.slice99 = state.slice138 ^ state.slice99;
    state.slice99 = state.slice99 & ~state.slice25;
    state.slice72 = state.slice3 & ~state.slice57;
    state.slice66 = state.slice57 ^ state.slice41;
    // slice81 is built in steps that alternate an AND with slice33 or slice3, an XOR with earlier
    // terms, an AND-NOT with slice25 and an OR with slice49, and the result is XORed into
    // slice105. Each stage reads the previous slice81, so the order of these lines is the formula
    // itself.
    state.slice81 = state.slice33 & state.slice66;
    state.slice81 = state.slice117 ^ state.slice81;
    state.slice81 = state.slice3 & ~state.slice81;
    state.slice81 = state.slice119 ^ state.slice81;
    state.slice81 = state.slice81 & ~state.slice25;
    state.slice81 = state.slice56 ^ state.slice81;
    state.slice81 = state.slice49 | state.slice81;
    state.slice81 = state.slice102 ^ state.slice81;
    state.slice105 = state.slice81 ^ state.slice105;
    state.slice143 = state.slice66 ^ state.slice143;
    state.slice143 = state.slice143 ^ state.slice3;
    state.slice155 = state.slice66 ^ state.slice155;
    state.slice155 = state.slice155 & ~state.slice3;
    state.slice155 = state.slice82 ^ state.slice155;
    state.slice106 = state.slice155 ^ state.slice106;
    // slice155 is reused three times in a row, and each reuse comes only after the previous value
    // has been consumed into slice106, slice99 and then slice124. Reordering these lines would
    // feed the wrong slice155 into the next consumer.
    state.slice155 = state.slice3 & state.slice66;
    state.slice155 = state.slice82 ^ state.slice155;
    state.slice99 = state.slice155 ^ state.slice99;
    state.slice155 = state.slice33 & state.slice66;
    state.slice155 = state.slice132 ^ state.slice155;
    state.slice155 = state.slice155 | state.slice3;
    state.slice155 = state.slice154 ^ state.slice155;
    state.slice124 = state.slice155 ^ state.slice124;
    state.slice124 = state.slice124 & ~state.slice49;
    state.slice124 = state.slice106 ^ state.slice124;
    // slice0 gains the slice124 result by XOR and is not written again. The slice62, slice32,
    // slice54 and slice24 stages read this new value, so the update must stay above them.
    state.slice0 = state.slice124 ^ state.slice0;
    state.slice124 = state.slice33 & ~state.slice66;
    state.slice124 = state.slice138 ^ state.slice124;
    state.slice124 = state.slice124 | state.slice3;
    state.slice124 = state.slice100 ^ state.slice124;
    state.slice124 = state.slice124 & ~state.slice25;
    state.slice124 = state.slice143 ^ state.slice124;
    state.slice74 = state.slice124 ^ state.slice74;
    state.slice14 = state.slice74 ^ state.slice14;
    state.slice144 = state.slice66 ^ state.slice144;
    state.slice72 = state.slice144 ^ state.slice72;
    state.slice72 = state.slice25 | state.slice72;
    state.slice72 = state.slice147 ^ state.slice72;
    state.slice72 = state.slice72 | state.slice49;
    state.slice72 = state.slice99 ^ state.slice72;
    // slice36 gains slice72. slice72 is then set to slice6 | slice36 and left untouched across the
    // whole middle of the method until slice59 is XORed into it in the slice44 stage. No step in
    // between may borrow slice72 as scratch.
    state.slice36 = state.slice72 ^ state.slice36;
    state.slice72 = state.slice6 | state.slice36;
    state.slice59 = state.slice130 | state.slice59;
    state.slice59 = state.slice18 ^ state.slice59;
    // slice48 gains slice59 and then serves as the common mask for slice70, slice150, slice131,
    // slice93, slice107, slice111 and slice115. Several of these use slice48 & ~x, where x is the
    // field being assigned, so that field's entry value is inverted and consumed in place. slice48
    // keeps this value until it is ANDed with slice78 in the slice1 stage.
    state.slice48 = state.slice59 ^ state.slice48;
    state.slice70 = state.slice70 & state.slice48;
    state.slice70 = state.slice123 ^ state.slice70;
    state.slice150 = state.slice48 & ~state.slice150;
    state.slice150 = state.slice122 ^ state.slice150;
    state.slice150 = state.slice150 & ~state.slice86;
    state.slice131 = state.slice48 & ~state.slice131;
    state.slice131 = state.slice153 ^ state.slice131;
    state.slice93 = state.slice48 & ~state.slice93;
    state.slice93 = state.slice114 ^ state.slice93;
    state.slice93 = state.slice86 | state.slice93;
    state.slice93 = state.slice70 ^ state.slice93;
    // slice37 gains slice93 and drives a long run of combinations with slice103, slice146, slice7,
    // slice61, slice5, slice21, slice29 and slice84. It keeps this value until slice95 is XORed
    // into it near the end, so every read of slice37 in between sees the same bits.
    state.slice37 = state.slice93 ^ state.slice37;
    // slice37 | slice103 is formed here and again when slice103 is rebuilt, since slice103 is not
    // written in between. This copy is XORed with the entry value of slice157, which is read here
    // just before slice157 is reassigned, and the result is masked by slice7.
    state.slice93 = state.slice37 | state.slice103;
    state.slice93 = state.slice157 ^ state.slice93;
    state.slice93 = state.slice7 & ~state.slice93;
    state.slice141 = state.slice141 ^ state.slice37;
    state.slice157 = state.slice37 & ~state.slice146;
    state.slice157 = state.slice140 ^ state.slice157;
    state.slice70 = state.slice157 & state.slice7;
    state.slice70 = state.slice157 ^ state.slice70;
    state.slice70 = state.slice61 & ~state.slice70;
    state.slice112 = state.slice37 | state.slice112;
    state.slice112 = state.slice77 ^ state.slice112;
    state.slice112 = state.slice7 & state.slice112;
    state.slice159 = state.slice159 & ~state.slice37;
    state.slice159 = state.slice89 ^ state.slice159;
    state.slice159 = state.slice7 & ~state.slice159;
    state.slice118 = state.slice37 & ~state.slice118;
    state.slice118 = state.slice146 ^ state.slice118;
    state.slice159 = state.slice118 ^ state.slice159;
    // slice158 is read at its entry value, masked by slice37 and XORed with slice53. It is
    // combined into slice93 and then reused as slice135 | slice2.
    state.slice158 = state.slice158 & ~state.slice37;
    state.slice158 = state.slice53 ^ state.slice158;
    state.slice93 = state.slice158 ^ state.slice93;
    state.slice93 = state.slice61 & state.slice93;
    state.slice140 = state.slice140 & ~state.slice37;
    state.slice140 = state.slice139 ^ state.slice140;
    state.slice140 = state.slice7 & ~state.slice140;
    state.slice140 = state.slice141 ^ state.slice140;
    state.slice93 = state.slice140 ^ state.slice93;
    // slice2 gains slice93. slice93, slice140 and slice158 all receive the same slice135 | slice2,
    // because each is later changed differently, and slice141 receives slice135 & ~slice2.
    state.slice2 = state.slice93 ^ state.slice2;
    state.slice93 = state.slice135 | state.slice2;
    state.slice140 = state.slice135 | state.slice2;
    state.slice141 = state.slice135 & ~state.slice2;
    state.slice158 = state.slice135 | state.slice2;
    // The OR followed by XOR with slice135 leaves slice2 & ~slice135: with slice2 = 0110 and
    // slice135 = 0011, the OR is 0111 and 0111 ^ 0011 = 0100.
    state.slice118 = state.slice2 | state.slice135;
    state.slice118 = state.slice135 ^ state.slice118;
    // slice103 is rebuilt from slice37 | slice103 and the slice149 held since the first block.
    // slice149 may be overwritten only after this read.
    state.slice103 = state.slice37 | state.slice103;
    state.slice103 = state.slice149 ^ state.slice103;
    state.slice67 = state.slice37 | state.slice67;
    state.slice67 = state.slice146 ^ state.slice67;
    state.slice112 = state.slice67 ^ state.slice112;
    state.slice67 = state.slice21 & ~state.slice37;
    state.slice146 = state.slice146 & ~state.slice37;
    state.slice146 = state.slice164 ^ state.slice146;
    // slice164 = slice37 | slice5 starts a group over slice37, slice5 and slice21 that is masked
    // with slice29 and slice84. slice149 and slice89 both begin as slice21 & slice164 and then
    // diverge. The group ends by updating slice149, slice34, slice52 and slice62.
    state.slice164 = state.slice37 | state.slice5;
    state.slice149 = state.slice21 & state.slice164;
    state.slice89 = state.slice21 & state.slice164;
    // slice164 & ~slice5 equals slice37 & ~slice5 here, because slice164 was slice37 | slice5.
    state.slice164 = state.slice164 & ~state.slice5;
    state.slice149 = state.slice164 ^ state.slice149;
    state.slice149 = state.slice29 & ~state.slice149;
    state.slice164 = state.slice21 & ~state.slice37;
    state.slice157 = state.slice21 & state.slice37;
    state.slice114 = state.slice5 & ~state.slice37;
    state.slice89 = state.slice114 ^ state.slice89;
    state.slice101 = state.slice89 ^ state.slice101;
    state.slice101 = state.slice84 & state.slice101;
    state.slice114 = state.slice21 & state.slice114;
    state.slice114 = state.slice5 ^ state.slice114;
    // slice89 = slice37 & slice5 is used in three forms: ANDed with slice21, kept out of slice21
    // before masking by slice29, and finally as slice5 & ~slice89, which equals slice5 & ~slice37.
    state.slice89 = state.slice37 & state.slice5;
    state.slice157 = state.slice89 ^ state.slice157;
    state.slice157 = state.slice29 & ~state.slice157;
    state.slice157 = state.slice114 ^ state.slice157;
    state.slice153 = state.slice21 & state.slice89;
    state.slice153 = state.slice29 & ~state.slice153;
    state.slice153 = state.slice120 ^ state.slice153;
    state.slice101 = state.slice153 ^ state.slice101;
    // slice153 must read slice101 before the next step narrows slice101 to its bits shared with
    // slice121. Swapping the two would make slice153 equal to slice121 | (slice121 & slice101),
    // which is just slice121.
    state.slice153 = state.slice101 | state.slice121;
    state.slice101 = state.slice121 & state.slice101;
    state.slice120 = state.slice21 & ~state.slice89;
    state.slice120 = state.slice29 & ~state.slice120;
    state.slice122 = state.slice21 & ~state.slice89;
    state.slice122 = state.slice37 ^ state.slice122;
    state.slice96 = state.slice122 ^ state.slice96;
    state.slice96 = state.slice84 & ~state.slice96;
    state.slice164 = state.slice89 ^ state.slice164;
    state.slice122 = state.slice29 & state.slice164;
    state.slice122 = state.slice114 ^ state.slice122;
    state.slice122 = state.slice84 & ~state.slice122;
    state.slice164 = state.slice29 & state.slice164;
    state.slice89 = state.slice5 & ~state.slice89;
    state.slice67 = state.slice89 ^ state.slice67;
    state.slice164 = state.slice67 ^ state.slice164;
    state.slice164 = state.slice84 & ~state.slice164;
    state.slice164 = state.slice157 ^ state.slice164;
    state.slice89 = state.slice21 & ~state.slice89;
    state.slice89 = state.slice37 ^ state.slice89;
    state.slice149 = state.slice89 ^ state.slice149;
    state.slice96 = state.slice149 ^ state.slice96;
    // slice149 is formed from slice96 | slice121 and XORed with slice164 and then slice48. It is
    // not written again and masks many slice24 and slice2 combinations later. slice96 is narrowed
    // to slice121 & slice96 only afterwards, so slice149 must be built first.
    state.slice149 = state.slice96 | state.slice121;
    state.slice149 = state.slice164 ^ state.slice149;
    state.slice149 = state.slice149 ^ state.slice48;
    // slice158 here still holds slice135 | slice2, so this keeps the bits of the new slice149
    // outside both slice135 and slice2.
    state.slice158 = state.slice149 & ~state.slice158;
    state.slice96 = state.slice121 & state.slice96;
    state.slice96 = state.slice164 ^ state.slice96;
    // slice34 gains slice96 and is read with this new value from here on; the reads of slice34 at
    // the start of the method used its entry value.
    state.slice34 = state.slice96 ^ state.slice34;
    state.slice96 = state.slice118 & ~state.slice34;
    state.slice120 = state.slice89 ^ state.slice120;
    state.slice122 = state.slice120 ^ state.slice122;
    state.slice101 = state.slice122 ^ state.slice101;
    state.slice52 = state.slice101 ^ state.slice52;
    state.slice153 = state.slice122 ^ state.slice153;
    state.slice62 = state.slice153 ^ state.slice62;
    // These two steps leave slice153 equal to slice0 | slice62, because x ^ (y & ~x) is x | y.
    // With slice0 = 1100 and slice62 = 1010, slice62 & ~slice0 = 0010 and 1100 ^ 0010 = 1110.
    state.slice153 = state.slice62 & ~state.slice0;
    state.slice153 = state.slice0 ^ state.slice153;
    state.slice122 = state.slice62 & state.slice0;
    // slice88 still holds slice45 ^ slice29 from the first block. ORing in slice37 and XORing with
    // slice129 builds the value that, masked by slice7 and mixed with slice146, reaches slice22
    // through slice70.
    state.slice88 = state.slice37 | state.slice88;
    state.slice88 = state.slice129 ^ state.slice88;
    state.slice88 = state.slice7 & ~state.slice88;
    state.slice88 = state.slice146 ^ state.slice88;
    state.slice70 = state.slice88 ^ state.slice70;
    state.slice22 = state.slice70 ^ state.slice22;
    // slice98 is read at its entry value, combined with slice37, slice77, slice7, slice104,
    // slice61 and slice112, and the result is XORed into slice4.
    state.slice98 = state.slice37 | state.slice98;
    state.slice98 = state.slice77 ^ state.slice98;
    state.slice98 = state.slice7 & ~state.slice98;
    state.slice98 = state.slice104 ^ state.slice98;
    state.slice98 = state.slice61 & ~state.slice98;
    state.slice98 = state.slice112 ^ state.slice98;
    // slice4 gains slice98, and the steps after form its combinations with slice20 and slice36.
    // slice112 = slice20 & ~slice98 equals slice20 & ~slice4, the same value as slice70. slice101
    // = (slice20 | slice4) & ~slice20 equals slice4 & ~slice20, the same value as slice104.
    state.slice4 = state.slice98 ^ state.slice4;
    state.slice98 = state.slice4 & state.slice20;
    state.slice112 = state.slice20 & ~state.slice98;
    state.slice104 = state.slice4 & ~state.slice20;
    state.slice77 = state.slice104 & ~state.slice36;
    state.slice70 = state.slice20 & ~state.slice4;
    state.slice88 = state.slice36 & state.slice70;
    state.slice146 = state.slice4 ^ state.slice20;
    state.slice129 = state.slice20 | state.slice4;
    state.slice101 = state.slice129 & ~state.slice20;
    // slice139 still holds slice45 & slice29 from the first block. This chain ORs slice37 into it,
    // mixes in the entry value of slice113 along with slice7, slice103, slice61 and slice159, and
    // XORs the result into slice16.
    state.slice139 = state.slice37 | state.slice139;
    state.slice139 = state.slice113 ^ state.slice139;
    state.slice139 = state.slice139 & state.slice7;
    state.slice139 = state.slice103 ^ state.slice139;
    state.slice139 = state.slice139 & state.slice61;
    state.slice139 = state.slice159 ^ state.slice139;
    state.slice16 = state.slice139 ^ state.slice16;
    // slice107, slice111 and slice115 each combine their own entry value with slice48 before their
    // partner input is mixed in. slice150, built earlier from slice48, slice122 and slice86, picks
    // up slice111 and is XORed into slice15.
    state.slice107 = state.slice48 & ~state.slice107;
    state.slice107 = state.slice13 ^ state.slice107;
    state.slice107 = state.slice86 | state.slice107;
    state.slice111 = state.slice48 & state.slice111;
    state.slice111 = state.slice110 ^ state.slice111;
    state.slice150 = state.slice111 ^ state.slice150;
    state.slice15 = state.slice150 ^ state.slice15;
    // slice150 = slice15 ^ slice39, and the steps after combine the new slice15 with slice61,
    // slice39, slice31 and slice23. slice111 = slice15 & ~slice61 is the base of several of these
    // terms.
    state.slice150 = state.slice15 ^ state.slice39;
    state.slice111 = state.slice150 & state.slice31;
    state.slice111 = state.slice151 ^ state.slice111;
    state.slice71 = state.slice111 ^ state.slice71;
    state.slice111 = state.slice15 & ~state.slice61;
    state.slice151 = state.slice61 | state.slice111;
    state.slice151 = state.slice151 & ~state.slice39;
    // These two steps leave slice110 as slice111 & slice39, by the identity x ^ (x & ~y) = x & y.
    // slice110 is then masked by slice31 and later joins slice76.
    state.slice110 = state.slice111 & ~state.slice39;
    state.slice110 = state.slice111 ^ state.slice110;
    state.slice110 = state.slice110 & state.slice31;
    state.slice13 = state.slice111 ^ state.slice39;
    state.slice13 = state.slice31 & state.slice13;
    state.slice111 = state.slice39 | state.slice111;
    state.slice139 = state.slice15 ^ state.slice61;
    state.slice136 = state.slice139 ^ state.slice136;
    // slice15 & ~slice39 is computed twice because the first copy is consumed by slice68 before
    // slice159 is rebuilt from the same term.
    state.slice159 = state.slice15 & ~state.slice39;
    state.slice68 = state.slice159 ^ state.slice68;
    state.slice68 = state.slice68 & ~state.slice23;
    state.slice159 = state.slice15 & ~state.slice39;
    state.slice159 = state.slice139 ^ state.slice159;
    state.slice159 = state.slice159 & state.slice31;
    state.slice159 = state.slice151 ^ state.slice159;
    state.slice159 = state.slice23 | state.slice159;
    state.slice151 = state.slice15 | state.slice61;
    state.slice103 = state.slice31 & ~state.slice151;
    state.slice103 = state.slice150 ^ state.slice103;
    state.slice79 = state.slice103 ^ state.slice79;
    state.slice151 = state.slice39 | state.slice151;
    state.slice151 = state.slice15 ^ state.slice151;
    // slice103 = slice61 & ~slice15 feeds slice150 and slice76 here. After slice39 is ORed into
    // it, it also feeds slice13 and slice142.
    state.slice103 = state.slice61 & ~state.slice15;
    state.slice150 = state.slice61 & ~state.slice103;
    state.slice150 = state.slice39 | state.slice150;
    state.slice150 = state.slice103 ^ state.slice150;
    state.slice150 = state.slice31 & state.slice150;
    state.slice150 = state.slice139 ^ state.slice150;
    state.slice160 = state.slice150 ^ state.slice160;
    state.slice76 = state.slice103 ^ state.slice76;
    state.slice76 = state.slice76 & ~state.slice23;
    state.slice76 = state.slice110 ^ state.slice76;
    state.slice76 = state.slice7 & ~state.slice76;
    state.slice76 = state.slice79 ^ state.slice76;
    // slice32 gains slice76, and the following steps combine it with slice16 and slice0. slice79 =
    // slice32 & ~slice76 equals slice32 & slice16, the same as slice150. slice89 = slice120 |
    // slice32 equals slice16 | slice32, the same as slice113.
    state.slice32 = state.slice76 ^ state.slice32;
    state.slice76 = state.slice32 & ~state.slice16;
    state.slice79 = state.slice32 & ~state.slice76;
    state.slice110 = state.slice0 | state.slice32;
    state.slice150 = state.slice32 & state.slice16;
    state.slice139 = state.slice150 & state.slice0;
    state.slice113 = state.slice16 | state.slice32;
    state.slice120 = state.slice16 & ~state.slice32;
    state.slice89 = state.slice120 | state.slice32;
    state.slice164 = state.slice16 ^ state.slice32;
    state.slice157 = state.slice0 | state.slice164;
    state.slice103 = state.slice39 | state.slice103;
    state.slice13 = state.slice103 ^ state.slice13;
    state.slice142 = state.slice13 ^ state.slice142;
    state.slice142 = state.slice7 & state.slice142;
    state.slice142 = state.slice160 ^ state.slice142;
    // slice50 gains slice142. The read of slice50 in the second block used its entry value, while
    // the slice58 and slice26 stages read this new one.
    state.slice50 = state.slice142 ^ state.slice50;
    state.slice142 = state.slice15 & state.slice61;
    state.slice111 = state.slice142 ^ state.slice111;
    state.slice111 = state.slice31 | state.slice111;
    state.slice111 = state.slice128 ^ state.slice111;
    state.slice94 = state.slice111 ^ state.slice94;
    state.slice94 = state.slice94 & state.slice7;
    state.slice94 = state.slice71 ^ state.slice94;
    // slice28 gains slice94, and the steps after combine it with slice6 and slice36. Some values
    // are stored twice: slice28 | slice6 in slice94 and slice111, slice6 & ~slice28 in slice128
    // and slice13, and its masked form in slice160 and slice128. Each copy is later changed
    // differently.
    state.slice28 = state.slice94 ^ state.slice28;
    state.slice94 = state.slice28 | state.slice6;
    state.slice94 = state.slice36 & ~state.slice94;
    state.slice71 = state.slice28 | state.slice36;
    state.slice111 = state.slice28 | state.slice6;
    state.slice128 = state.slice6 & ~state.slice28;
    state.slice160 = state.slice128 & ~state.slice36;
    state.slice128 = state.slice128 & ~state.slice36;
    state.slice13 = state.slice6 & ~state.slice28;
    // slice142 still holds slice15 & slice61 here. Dropping slice39 from it gives the term that
    // goes both into slice103 with slice31 and, inverted against slice31, into slice142 with
    // slice151.
    state.slice142 = state.slice142 & ~state.slice39;
    state.slice103 = state.slice142 & state.slice31;
    state.slice103 = state.slice136 ^ state.slice103;
    state.slice68 = state.slice103 ^ state.slice68;
    state.slice68 = state.slice7 & ~state.slice68;
    state.slice142 = state.slice31 & ~state.slice142;
    state.slice142 = state.slice151 ^ state.slice142;
    state.slice159 = state.slice142 ^ state.slice159;
    state.slice68 = state.slice159 ^ state.slice68;
    // slice54 gains slice68, and slice68 is at once reused as slice54 & ~slice0.
    state.slice54 = state.slice68 ^ state.slice54;
    state.slice68 = state.slice54 & ~state.slice0;
    // slice115 inverts its entry value against slice48 and mixes in slice95 and slice107. The
    // result is XORed into slice19, which drives a long run of combinations with slice3, slice11,
    // slice35, slice91, slice92, slice116, slice125, slice134, slice57 and slice27.
    state.slice115 = state.slice48 & ~state.slice115;
    state.slice115 = state.slice95 ^ state.slice115;
    state.slice107 = state.slice115 ^ state.slice107;
    state.slice19 = state.slice107 ^ state.slice19;
    state.slice107 = state.slice3 & ~state.slice19;
    state.slice107 = state.slice134 ^ state.slice107;
    state.slice107 = state.slice107 & ~state.slice11;
    state.slice162 = state.slice19 | state.slice162;
    state.slice162 = state.slice91 ^ state.slice162;
    state.slice162 = state.slice162 ^ state.slice11;
    state.slice115 = state.slice92 & ~state.slice19;
    state.slice115 = state.slice116 ^ state.slice115;
    state.slice95 = state.slice19 | state.slice91;
    state.slice95 = state.slice3 ^ state.slice95;
    state.slice108 = state.slice95 ^ state.slice108;
    state.slice95 = state.slice35 & ~state.slice19;
    state.slice95 = state.slice92 ^ state.slice95;
    state.slice95 = state.slice95 & state.slice11;
    state.slice159 = state.slice19 | state.slice35;
    state.slice159 = state.slice91 ^ state.slice159;
    state.slice159 = state.slice11 | state.slice159;
    state.slice142 = state.slice19 | state.slice35;
    state.slice151 = state.slice116 ^ state.slice19;
    state.slice151 = state.slice11 & ~state.slice151;
    state.slice151 = state.slice142 ^ state.slice151;
    state.slice151 = state.slice57 | state.slice151;
    state.slice142 = state.slice3 & ~state.slice19;
    state.slice142 = state.slice11 | state.slice142;
    // These two steps leave slice103 as slice134 & slice19, since x ^ (x & ~y) is x & y. slice134
    // is replaced by slice134 & ~slice19 only further on, so this read must stay above that step.
    state.slice103 = state.slice134 & ~state.slice19;
    state.slice103 = state.slice134 ^ state.slice103;
    state.slice126 = state.slice103 ^ state.slice126;
    state.slice126 = state.slice57 | state.slice126;
    state.slice107 = state.slice103 ^ state.slice107;
    state.slice107 = state.slice57 | state.slice107;
    state.slice95 = state.slice103 ^ state.slice95;
    state.slice95 = state.slice95 & ~state.slice57;
    state.slice95 = state.slice19 ^ state.slice95;
    state.slice95 = state.slice27 & ~state.slice95;
    state.slice161 = state.slice103 ^ state.slice161;
    state.slice103 = state.slice11 | state.slice19;
    state.slice151 = state.slice103 ^ state.slice151;
    state.slice151 = state.slice27 & ~state.slice151;
    state.slice103 = state.slice116 & ~state.slice19;
    state.slice103 = state.slice35 ^ state.slice103;
    state.slice103 = state.slice103 & state.slice11;
    state.slice103 = state.slice35 ^ state.slice103;
    state.slice103 = state.slice57 | state.slice103;
    // slice19 | slice91 is the value slice95 held earlier. slice95 has since been overwritten, so
    // the OR is formed again for slice162.
    state.slice136 = state.slice19 | state.slice91;
    state.slice134 = state.slice134 & ~state.slice19;
    state.slice134 = state.slice92 ^ state.slice134;
    state.slice75 = state.slice134 ^ state.slice75;
    state.slice75 = state.slice75 & ~state.slice57;
    state.slice75 = state.slice162 ^ state.slice75;
    state.slice162 = state.slice125 & ~state.slice19;
    state.slice162 = state.slice3 ^ state.slice162;
    state.slice162 = state.slice162 & state.slice11;
    state.slice162 = state.slice136 ^ state.slice162;
    state.slice126 = state.slice162 ^ state.slice126;
    // slice116 is narrowed by slice19 and XORed with slice91 only after its earlier reads for
    // slice115, slice151 and slice103. slice91 is then reused for slice11 & ~slice116.
    state.slice116 = state.slice116 & ~state.slice19;
    state.slice116 = state.slice91 ^ state.slice116;
    state.slice91 = state.slice11 & ~state.slice116;
    state.slice91 = state.slice115 ^ state.slice91;
    state.slice103 = state.slice91 ^ state.slice103;
    state.slice151 = state.slice103 ^ state.slice151;
    // slice42 gains slice151 here, and slice38 gains slice95 just below. Both new values are read
    // later by the slice58, slice26 and slice60 stages.
    state.slice42 = state.slice151 ^ state.slice42;
    state.slice142 = state.slice116 ^ state.slice142;
    state.slice107 = state.slice142 ^ state.slice107;
    state.slice95 = state.slice107 ^ state.slice95;
    state.slice38 = state.slice95 ^ state.slice38;
    // slice163 is read at its entry value, ORed with slice19 and XORed with slice125. It is used
    // both for slice24 here and for slice87 in the slice44 stage.
    state.slice163 = state.slice19 | state.slice163;
    state.slice163 = state.slice125 ^ state.slice163;
    state.slice159 = state.slice163 ^ state.slice159;
    state.slice159 = state.slice159 & ~state.slice57;
    state.slice159 = state.slice161 ^ state.slice159;
    state.slice159 = state.slice27 & ~state.slice159;
    state.slice159 = state.slice126 ^ state.slice159;
    // slice24 gains slice159, and the long run below combines it with slice2, slice135, slice149,
    // slice32, slice0, slice16 and earlier terms. slice159, slice93, slice89, slice103, slice107,
    // slice115, slice126, slice140 and slice162 are reused many times in this run. Each reuse
    // comes after the previous value's last read.
    state.slice24 = state.slice159 ^ state.slice24;
    state.slice159 = state.slice2 | state.slice24;
    state.slice93 = state.slice159 ^ state.slice93;
    state.slice158 = state.slice93 ^ state.slice158;
    state.slice158 = state.slice32 & ~state.slice158;
    // slice159 still holds slice2 | slice24 here, so this ORs in slice135 and then slice149.
    state.slice159 = state.slice135 | state.slice159;
    state.slice159 = state.slice149 | state.slice159;
    state.slice89 = state.slice24 & state.slice89;
    state.slice89 = state.slice32 ^ state.slice89;
    state.slice126 = state.slice135 | state.slice24;
    state.slice161 = state.slice24 & state.slice120;
    state.slice125 = state.slice2 ^ state.slice24;
    state.slice95 = state.slice149 | state.slice125;
    state.slice107 = state.slice125 & ~state.slice135;
    state.slice107 = state.slice2 ^ state.slice107;
    state.slice142 = state.slice125 ^ state.slice135;
    state.slice116 = state.slice125 & ~state.slice135;
    state.slice151 = state.slice24 & state.slice32;
    state.slice151 = state.slice0 | state.slice151;
    state.slice151 = state.slice89 ^ state.slice151;
    // slice89 = slice2 & ~slice24 seeds slice103, slice159 and slice91. After masking by slice149
    // and mixing with slice93, it also yields a new slice89 that is held for the slice40 stage.
    state.slice89 = state.slice2 & ~state.slice24;
    state.slice103 = state.slice89 & ~state.slice135;
    state.slice103 = state.slice103 & ~state.slice149;
    state.slice159 = state.slice89 ^ state.slice159;
    state.slice159 = state.slice32 & ~state.slice159;
    state.slice91 = state.slice89 | state.slice24;
    state.slice115 = state.slice91 ^ state.slice135;
    state.slice103 = state.slice115 ^ state.slice103;
    state.slice89 = state.slice89 & ~state.slice149;
    state.slice89 = state.slice93 ^ state.slice89;
    state.slice89 = state.slice32 & state.slice89;
    state.slice89 = state.slice103 ^ state.slice89;
    state.slice103 = state.slice24 & state.slice2;
    state.slice93 = state.slice103 & ~state.slice149;
    state.slice93 = state.slice107 ^ state.slice93;
    state.slice93 = state.slice32 & ~state.slice93;
    // These two steps leave slice115 as slice103 & slice135, where slice103 is slice24 & slice2.
    state.slice115 = state.slice103 & ~state.slice135;
    state.slice115 = state.slice103 ^ state.slice115;
    state.slice95 = state.slice115 ^ state.slice95;
    state.slice95 = state.slice32 & ~state.slice95;
    state.slice115 = state.slice115 & ~state.slice149;
    state.slice115 = state.slice126 ^ state.slice115;
    state.slice93 = state.slice115 ^ state.slice93;
    state.slice103 = state.slice149 | state.slice103;
    state.slice103 = state.slice142 ^ state.slice103;
    state.slice159 = state.slice103 ^ state.slice159;
    state.slice103 = state.slice164 ^ state.slice24;
    state.slice142 = state.slice24 & ~state.slice120;
    state.slice142 = state.slice150 ^ state.slice142;
    state.slice115 = state.slice24 & state.slice150;
    state.slice157 = state.slice115 ^ state.slice157;
    state.slice115 = state.slice24 & ~state.slice135;
    state.slice140 = state.slice24 ^ state.slice140;
    state.slice126 = state.slice149 & ~state.slice140;
    state.slice126 = state.slice107 ^ state.slice126;
    state.slice95 = state.slice126 ^ state.slice95;
    // These two steps leave slice126 equal to slice164 | slice24, because x ^ (y & ~x) is x | y.
    state.slice126 = state.slice24 & ~state.slice164;
    state.slice126 = state.slice164 ^ state.slice126;
    state.slice113 = state.slice24 & ~state.slice113;
    state.slice113 = state.slice120 ^ state.slice113;
    // slice162 = slice24 & ~slice107 equals slice24 & slice2, since slice107 was just set to
    // slice24 & ~slice2.
    state.slice107 = state.slice24 & ~state.slice2;
    state.slice162 = state.slice24 & ~state.slice107;
    state.slice136 = state.slice135 | state.slice162;
    state.slice136 = state.slice125 ^ state.slice136;
    state.slice136 = state.slice136 & ~state.slice149;
    state.slice136 = state.slice140 ^ state.slice136;
    state.slice158 = state.slice136 ^ state.slice158;
    state.slice116 = state.slice162 ^ state.slice116;
    state.slice115 = state.slice162 ^ state.slice115;
    // slice162 ends as slice107 & slice135 and slice140 as slice135 & ~slice107, by the identities
    // x ^ (x & ~y) = x & y and (x | y) ^ y = x & ~y.
    state.slice162 = state.slice107 & ~state.slice135;
    state.slice162 = state.slice107 ^ state.slice162;
    state.slice136 = state.slice32 & ~state.slice162;
    state.slice140 = state.slice135 | state.slice107;
    state.slice140 = state.slice107 ^ state.slice140;
    state.slice140 = state.slice149 & ~state.slice140;
    state.slice140 = state.slice125 ^ state.slice140;
    state.slice136 = state.slice140 ^ state.slice136;
    state.slice140 = state.slice149 | state.slice107;
    state.slice140 = state.slice115 ^ state.slice140;
    state.slice140 = state.slice32 & state.slice140;
    state.slice140 = state.slice162 ^ state.slice140;
    state.slice107 = state.slice135 | state.slice107;
    state.slice107 = state.slice91 ^ state.slice107;
    state.slice107 = state.slice149 | state.slice107;
    state.slice107 = state.slice116 ^ state.slice107;
    // slice107 ends this run XORed with slice32. It is not written again until the slice40 step
    // reads it while building slice37's update.
    state.slice107 = state.slice107 ^ state.slice32;
    // slice76 still holds slice32 & ~slice16 and slice79 holds slice32 & slice16. These steps mix
    // them with slice24 and slice0 into slice116, slice91, slice113, slice79, slice164, slice161,
    // slice76, slice142, slice120 and slice150, which are masked by slice8 and slice62 later.
    state.slice116 = state.slice24 & ~state.slice76;
    state.slice116 = state.slice79 ^ state.slice116;
    state.slice91 = state.slice0 | state.slice116;
    state.slice91 = state.slice113 ^ state.slice91;
    state.slice116 = state.slice0 | state.slice116;
    state.slice116 = state.slice76 ^ state.slice116;
    state.slice113 = state.slice24 & ~state.slice32;
    state.slice113 = state.slice120 ^ state.slice113;
    state.slice113 = state.slice0 | state.slice113;
    state.slice113 = state.slice142 ^ state.slice113;
    state.slice79 = state.slice24 & ~state.slice79;
    state.slice79 = state.slice164 ^ state.slice79;
    state.slice79 = state.slice0 | state.slice79;
    state.slice79 = state.slice161 ^ state.slice79;
    // slice161 first becomes slice24 & ~slice32 XORed with slice32, which is slice32 | slice24.
    state.slice161 = state.slice24 & ~state.slice32;
    state.slice161 = state.slice32 ^ state.slice161;
    state.slice164 = state.slice161 & ~state.slice0;
    state.slice164 = state.slice24 ^ state.slice164;
    state.slice161 = state.slice0 | state.slice161;
    state.slice76 = state.slice24 & state.slice76;
    state.slice76 = state.slice32 ^ state.slice76;
    state.slice161 = state.slice76 ^ state.slice161;
    state.slice142 = state.slice0 | state.slice76;
    state.slice142 = state.slice103 ^ state.slice142;
    state.slice120 = state.slice24 & ~state.slice32;
    state.slice120 = state.slice0 | state.slice120;
    state.slice120 = state.slice126 ^ state.slice120;
    state.slice150 = state.slice24 & state.slice150;
    state.slice150 = state.slice16 ^ state.slice150;
    state.slice150 = state.slice0 & state.slice150;
    state.slice150 = state.slice103 ^ state.slice150;
    // slice87 is read at its entry value, built up with slice163, slice57, slice108, slice27 and
    // slice75, and then XORed into slice44. The steps after combine slice44 with slice6, slice28
    // and slice36.
    state.slice87 = state.slice163 ^ state.slice87;
    state.slice87 = state.slice57 | state.slice87;
    state.slice87 = state.slice108 ^ state.slice87;
    state.slice87 = state.slice87 & state.slice27;
    state.slice87 = state.slice75 ^ state.slice87;
    state.slice44 = state.slice87 ^ state.slice44;
    state.slice87 = state.slice44 & ~state.slice6;
    state.slice75 = state.slice6 & ~state.slice44;
    // These two steps leave slice108 as slice75 & slice28, where slice75 is slice6 & ~slice44
    // here. A few lines down, slice163 and slice75 both receive the same slice75 & ~slice36.
    state.slice108 = state.slice75 & ~state.slice28;
    state.slice108 = state.slice75 ^ state.slice108;
    state.slice108 = state.slice108 & ~state.slice36;
    state.slice75 = state.slice75 & ~state.slice28;
    state.slice75 = state.slice87 ^ state.slice75;
    state.slice163 = state.slice75 & ~state.slice36;
    state.slice75 = state.slice75 & ~state.slice36;
    state.slice103 = state.slice44 ^ state.slice6;
    state.slice126 = state.slice103 & ~state.slice28;
    // slice115 = slice6 & ~slice162 equals slice6 & ~slice44, since slice162 is slice44 & slice6.
    state.slice162 = state.slice44 & state.slice6;
    state.slice115 = state.slice6 & ~state.slice162;
    state.slice71 = state.slice115 ^ state.slice71;
    state.slice125 = state.slice28 | state.slice115;
    state.slice125 = state.slice87 ^ state.slice125;
    state.slice125 = state.slice125 ^ state.slice36;
    state.slice111 = state.slice115 ^ state.slice111;
    state.slice134 = state.slice111 & ~state.slice36;
    state.slice75 = state.slice111 ^ state.slice75;
    state.slice13 = state.slice162 ^ state.slice13;
    state.slice160 = state.slice13 ^ state.slice160;
    state.slice92 = state.slice162 & ~state.slice28;
    state.slice92 = state.slice92 & ~state.slice36;
    state.slice92 = state.slice115 ^ state.slice92;
    state.slice115 = state.slice28 | state.slice162;
    state.slice67 = state.slice6 | state.slice44;
    state.slice114 = state.slice67 & ~state.slice28;
    // These two steps leave slice123 as slice28 & ~slice67, where slice67 is slice6 | slice44.
    // slice59 and the final slice67 form slice28 | slice67 again because slice123 no longer holds
    // it.
    state.slice123 = state.slice28 | state.slice67;
    state.slice123 = state.slice67 ^ state.slice123;
    state.slice123 = state.slice123 ^ state.slice36;
    state.slice59 = state.slice28 | state.slice67;
    state.slice59 = state.slice87 ^ state.slice59;
    // slice72 still holds slice6 | slice36 from the slice36 step, and this is the first write to
    // it since then.
    state.slice72 = state.slice59 ^ state.slice72;
    state.slice59 = state.slice67 & ~state.slice28;
    state.slice59 = state.slice162 ^ state.slice59;
    state.slice59 = state.slice59 & ~state.slice36;
    state.slice87 = state.slice67 & ~state.slice6;
    state.slice163 = state.slice87 ^ state.slice163;
    state.slice126 = state.slice87 ^ state.slice126;
    state.slice128 = state.slice126 ^ state.slice128;
    state.slice126 = state.slice36 & ~state.slice126;
    state.slice126 = state.slice111 ^ state.slice126;
    state.slice111 = state.slice28 | state.slice87;
    state.slice111 = state.slice162 ^ state.slice111;
    state.slice134 = state.slice111 ^ state.slice134;
    state.slice114 = state.slice87 ^ state.slice114;
    state.slice114 = state.slice36 | state.slice114;
    state.slice114 = state.slice13 ^ state.slice114;
    state.slice67 = state.slice28 | state.slice67;
    state.slice67 = state.slice103 ^ state.slice67;
    state.slice59 = state.slice67 ^ state.slice59;
    // slice48 still holds its value from the slice59 step, and this is its last read in that form.
    // It is ANDed with the entry value of slice78, XORed with that of slice69 and carried through
    // slice86 into slice1. slice131 still holds its value from the slice48 mask steps.
    state.slice48 = state.slice78 & state.slice48;
    state.slice48 = state.slice69 ^ state.slice48;
    state.slice86 = state.slice48 | state.slice86;
    state.slice86 = state.slice131 ^ state.slice86;
    state.slice1 = state.slice86 ^ state.slice1;
    // slice1 drives the next run of combinations with slice17, slice25, slice33, slice9 and
    // slice63. slice131 = slice17 & ~slice86 equals slice17 & ~slice1, since slice86 is slice17 &
    // slice1. slice73 still holds slice25 | slice17 and slice133 the masked term from the slice25
    // stage when they are read below.
    state.slice86 = state.slice17 & state.slice1;
    state.slice131 = state.slice17 & ~state.slice86;
    state.slice131 = state.slice25 | state.slice131;
    state.slice131 = state.slice33 & state.slice131;
    state.slice73 = state.slice86 ^ state.slice73;
    state.slice73 = state.slice33 & ~state.slice73;
    state.slice133 = state.slice73 ^ state.slice133;
    state.slice133 = state.slice63 | state.slice133;
    // These two steps leave slice73 as slice86 & slice25, that is slice1 & slice17 & slice25.
    state.slice73 = state.slice86 & ~state.slice25;
    state.slice73 = state.slice86 ^ state.slice73;
    state.slice86 = state.slice33 & state.slice73;
    state.slice73 = state.slice33 & ~state.slice73;
    state.slice48 = state.slice1 ^ state.slice17;
    // slice69 and slice78 both start as slice25 | slice48, with slice48 now slice1 ^ slice17.
    // slice78 then becomes slice25 & ~slice48 by the (x | y) ^ y identity.
    state.slice69 = state.slice25 | state.slice48;
    state.slice78 = state.slice25 | state.slice48;
    state.slice78 = state.slice48 ^ state.slice78;
    state.slice78 = state.slice33 & ~state.slice78;
    state.slice67 = state.slice48 & ~state.slice25;
    state.slice67 = state.slice48 ^ state.slice67;
    state.slice86 = state.slice67 ^ state.slice86;
    state.slice131 = state.slice67 ^ state.slice131;
    // slice85 still holds slice17 & ~slice25 from the slice25 stage. It gains slice48 here and is
    // then split into its bits inside and outside slice33.
    state.slice85 = state.slice48 ^ state.slice85;
    state.slice78 = state.slice85 ^ state.slice78;
    state.slice78 = state.slice9 | state.slice78;
    state.slice78 = state.slice131 ^ state.slice78;
    state.slice78 = state.slice63 | state.slice78;
    state.slice131 = state.slice33 & state.slice85;
    state.slice85 = state.slice85 & ~state.slice33;
    state.slice48 = state.slice25 | state.slice48;
    state.slice48 = state.slice1 ^ state.slice48;
    state.slice67 = state.slice1 & ~state.slice17;
    state.slice67 = state.slice67 ^ state.slice25;
    state.slice85 = state.slice67 ^ state.slice85;
    state.slice103 = state.slice25 | state.slice1;
    state.slice103 = state.slice33 & ~state.slice103;
    state.slice103 = state.slice48 ^ state.slice103;
    state.slice103 = state.slice103 & ~state.slice9;
    // slice48 first holds slice1 | slice17 for slice13, then slice48 & ~slice17, which equals
    // slice1 & ~slice17.
    state.slice48 = state.slice1 | state.slice17;
    state.slice13 = state.slice33 & state.slice48;
    state.slice13 = state.slice67 ^ state.slice13;
    state.slice103 = state.slice13 ^ state.slice103;
    state.slice48 = state.slice48 & ~state.slice17;
    state.slice131 = state.slice48 ^ state.slice131;
    state.slice131 = state.slice9 | state.slice131;
    state.slice131 = state.slice86 ^ state.slice131;
    state.slice131 = state.slice63 & state.slice131;
    // slice65 is read at its entry value, ORed with slice1 and XORed with slice97, and the result
    // is XORed into slice60. The run below combines slice60 with slice22, slice38 and slice52, and
    // updates slice3, slice115, slice23 and slice5.
    state.slice65 = state.slice1 | state.slice65;
    state.slice65 = state.slice97 ^ state.slice65;
    state.slice60 = state.slice65 ^ state.slice60;
    state.slice65 = state.slice38 | state.slice60;
    state.slice128 = state.slice60 & ~state.slice128;
    state.slice128 = state.slice75 ^ state.slice128;
    state.slice71 = state.slice60 & state.slice71;
    state.slice71 = state.slice108 ^ state.slice71;
    state.slice71 = state.slice71 | state.slice52;
    state.slice108 = state.slice60 & ~state.slice22;
    state.slice75 = state.slice22 | state.slice108;
    state.slice94 = state.slice60 & ~state.slice94;
    state.slice94 = state.slice134 ^ state.slice94;
    state.slice115 = state.slice60 & ~state.slice115;
    state.slice115 = state.slice163 ^ state.slice115;
    state.slice115 = state.slice52 | state.slice115;
    state.slice163 = state.slice22 | state.slice60;
    state.slice92 = state.slice60 & state.slice92;
    state.slice92 = state.slice125 ^ state.slice92;
    state.slice71 = state.slice92 ^ state.slice71;
    // slice3 gains slice71 and is read with this value by the slice57 step near the end; all
    // earlier reads of slice3 used its entry value.
    state.slice3 = state.slice71 ^ state.slice3;
    state.slice59 = state.slice60 & ~state.slice59;
    state.slice59 = state.slice126 ^ state.slice59;
    state.slice115 = state.slice59 ^ state.slice115;
    // slice115 ends XORed with slice17. It is held unchanged to mask slice89 in the slice40 stage
    // and slice134 in the slice26 stage.
    state.slice115 = state.slice115 ^ state.slice17;
    // slice92 = slice22 & ~slice126 equals slice22 & slice60, the same value as slice59, since
    // slice126 is slice22 & ~slice60.
    state.slice59 = state.slice60 & state.slice22;
    state.slice126 = state.slice22 & ~state.slice60;
    state.slice71 = state.slice38 & ~state.slice126;
    state.slice92 = state.slice22 & ~state.slice126;
    state.slice72 = state.slice60 & state.slice72;
    state.slice72 = state.slice123 ^ state.slice72;
    state.slice72 = state.slice52 | state.slice72;
    state.slice72 = state.slice94 ^ state.slice72;
    // slice23 gains slice72 and is then read by the slice15 steps in the slice40 stage; earlier
    // reads of slice23 used its entry value.
    state.slice23 = state.slice72 ^ state.slice23;
    state.slice160 = state.slice60 & state.slice160;
    state.slice160 = state.slice114 ^ state.slice160;
    state.slice160 = state.slice160 & ~state.slice52;
    state.slice160 = state.slice128 ^ state.slice160;
    // slice5 gains slice160. Every read of slice5 from the slice27 step onward sees this value,
    // while the slice37 group earlier used its entry value.
    state.slice5 = state.slice160 ^ state.slice5;
    state.slice160 = state.slice60 ^ state.slice22;
    // slice127 and slice137 follow the same pattern as slice65: the entry value is ORed with
    // slice1, XORed with another input, and XORed into slice10 and slice8 respectively.
    state.slice127 = state.slice1 | state.slice127;
    state.slice127 = state.slice80 ^ state.slice127;
    state.slice10 = state.slice127 ^ state.slice10;
    state.slice127 = state.slice1 & ~state.slice25;
    state.slice127 = state.slice17 ^ state.slice127;
    state.slice73 = state.slice127 ^ state.slice73;
    // These two steps leave slice127 as slice25 & ~slice1 by the (x | y) ^ y identity.
    state.slice127 = state.slice25 | state.slice1;
    state.slice127 = state.slice1 ^ state.slice127;
    state.slice80 = state.slice33 & ~state.slice127;
    state.slice80 = state.slice69 ^ state.slice80;
    state.slice80 = state.slice9 | state.slice80;
    state.slice137 = state.slice1 | state.slice137;
    state.slice137 = state.slice152 ^ state.slice137;
    state.slice8 = state.slice137 ^ state.slice8;
    // slice8 masks the values prepared in the slice24 and slice32 stages, and each result is
    // paired with slice62. The results update slice41, slice27, slice31 and slice84 in turn, and
    // slice27 and slice84 are combined with slice5 as soon as they change.
    state.slice151 = state.slice8 & state.slice151;
    state.slice151 = state.slice116 ^ state.slice151;
    state.slice151 = state.slice62 & state.slice151;
    state.slice157 = state.slice8 & state.slice157;
    state.slice157 = state.slice79 ^ state.slice157;
    state.slice157 = state.slice157 | state.slice62;
    state.slice76 = state.slice8 & state.slice76;
    state.slice76 = state.slice139 ^ state.slice76;
    state.slice76 = state.slice62 | state.slice76;
    state.slice120 = state.slice8 & state.slice120;
    state.slice120 = state.slice91 ^ state.slice120;
    state.slice120 = state.slice120 & ~state.slice62;
    state.slice161 = state.slice8 & state.slice161;
    state.slice161 = state.slice113 ^ state.slice161;
    state.slice76 = state.slice161 ^ state.slice76;
    state.slice41 = state.slice76 ^ state.slice41;
    state.slice164 = state.slice8 & ~state.slice164;
    state.slice164 = state.slice142 ^ state.slice164;
    state.slice157 = state.slice164 ^ state.slice157;
    state.slice27 = state.slice157 ^ state.slice27;
    // These two steps leave slice157 as slice5 & slice27. slice142, slice76 and slice161 then take
    // slice27 | slice5, slice5 ^ slice27 and slice5 & ~slice27.
    state.slice157 = state.slice5 & ~state.slice27;
    state.slice157 = state.slice5 ^ state.slice157;
    state.slice142 = state.slice27 | state.slice5;
    state.slice76 = state.slice5 ^ state.slice27;
    state.slice161 = state.slice5 & ~state.slice27;
    state.slice151 = state.slice164 ^ state.slice151;
    state.slice31 = state.slice151 ^ state.slice31;
    state.slice110 = state.slice8 & state.slice110;
    state.slice110 = state.slice150 ^ state.slice110;
    state.slice120 = state.slice110 ^ state.slice120;
    state.slice84 = state.slice120 ^ state.slice84;
    state.slice120 = state.slice5 | state.slice84;
    state.slice110 = state.slice5 & ~state.slice84;
    // slice64 is read at its entry value, masked by slice1 and XORed with the entry value of
    // slice145, and the result goes into slice58. slice145 is then reused for slice34 ^ slice58
    // among the combinations of slice58 with slice34, slice42 and slice50.
    state.slice64 = state.slice64 & ~state.slice1;
    state.slice64 = state.slice145 ^ state.slice64;
    state.slice58 = state.slice64 ^ state.slice58;
    state.slice64 = state.slice42 & state.slice58;
    state.slice145 = state.slice34 ^ state.slice58;
    state.slice150 = state.slice42 & state.slice145;
    // slice164 = slice58 | slice151 equals slice58 | slice34, the same as slice113. slice139 =
    // slice58 & ~slice91 equals slice58 & slice34. This holds because slice151 is slice34 &
    // ~slice58 and slice91 is slice58 & ~slice34.
    state.slice151 = state.slice34 & ~state.slice58;
    state.slice164 = state.slice58 | state.slice151;
    state.slice113 = state.slice34 | state.slice58;
    state.slice91 = state.slice58 & ~state.slice34;
    state.slice139 = state.slice58 & ~state.slice91;
    state.slice79 = state.slice50 & ~state.slice91;
    // slice116 = slice1 & ~slice25 starts the term that reaches slice40 through slice137 and
    // slice133. slice40 then masks the slice24-stage values in slice140, slice89, slice95 and
    // slice93 to update slice15, slice37 and slice19.
    state.slice116 = state.slice1 & ~state.slice25;
    state.slice137 = state.slice116 & ~state.slice33;
    state.slice137 = state.slice9 | state.slice137;
    state.slice137 = state.slice85 ^ state.slice137;
    state.slice133 = state.slice137 ^ state.slice133;
    state.slice40 = state.slice133 ^ state.slice40;
    state.slice140 = state.slice40 & ~state.slice140;
    state.slice140 = state.slice136 ^ state.slice140;
    state.slice15 = state.slice140 ^ state.slice15;
    state.slice140 = state.slice15 & ~state.slice23;
    state.slice136 = state.slice31 | state.slice15;
    state.slice133 = state.slice15 & state.slice23;
    state.slice89 = state.slice40 & ~state.slice89;
    state.slice89 = state.slice158 ^ state.slice89;
    state.slice89 = state.slice89 ^ state.slice1;
    state.slice158 = state.slice89 & state.slice115;
    state.slice95 = state.slice40 & ~state.slice95;
    state.slice95 = state.slice107 ^ state.slice95;
    // slice37 gains slice95 here, its only change since the slice93 step; the slice21 steps below
    // read this new value.
    state.slice37 = state.slice95 ^ state.slice37;
    state.slice95 = state.slice37 & ~state.slice5;
    state.slice107 = state.slice5 | state.slice37;
    state.slice93 = state.slice40 & state.slice93;
    state.slice93 = state.slice159 ^ state.slice93;
    state.slice19 = state.slice93 ^ state.slice19;
    state.slice93 = state.slice19 & ~state.slice27;
    state.slice159 = state.slice27 | state.slice19;
    // slice116 is still slice1 & ~slice25 here. Masked by slice33, XORed with slice127, ORed with
    // slice9 and mixed with slice73 and slice131, it becomes the update for slice26.
    state.slice116 = state.slice33 & state.slice116;
    state.slice116 = state.slice127 ^ state.slice116;
    state.slice116 = state.slice9 | state.slice116;
    state.slice116 = state.slice73 ^ state.slice116;
    state.slice131 = state.slice116 ^ state.slice131;
    // slice26 gains slice131, and the long run below combines it with slice34, slice58, slice42,
    // slice50, slice135, slice2, slice105, slice10 and slice4. slice7, slice21, slice57, slice47
    // and slice39 are updated from its results.
    state.slice26 = state.slice131 ^ state.slice26;
    state.slice131 = state.slice26 & ~state.slice113;
    state.slice131 = state.slice42 & state.slice131;
    state.slice73 = state.slice26 & ~state.slice58;
    state.slice73 = state.slice42 | state.slice73;
    state.slice113 = state.slice113 ^ state.slice26;
    state.slice131 = state.slice113 ^ state.slice131;
    state.slice127 = state.slice26 & state.slice34;
    state.slice127 = state.slice58 ^ state.slice127;
    state.slice127 = state.slice42 & state.slice127;
    state.slice137 = state.slice26 & ~state.slice91;
    state.slice137 = state.slice151 ^ state.slice137;
    state.slice85 = state.slice42 & state.slice137;
    state.slice85 = state.slice139 ^ state.slice85;
    state.slice152 = state.slice26 & state.slice164;
    state.slice152 = state.slice34 ^ state.slice152;
    state.slice64 = state.slice152 ^ state.slice64;
    state.slice64 = state.slice50 & state.slice64;
    state.slice152 = state.slice135 | state.slice26;
    // slice69 and slice152 both become slice2 | slice152, with slice152 just set to slice135 |
    // slice26; slice152 is then XORed with slice26.
    state.slice69 = state.slice2 | state.slice152;
    state.slice152 = state.slice2 | state.slice152;
    state.slice152 = state.slice26 ^ state.slice152;
    state.slice128 = state.slice26 & ~state.slice34;
    state.slice128 = state.slice145 ^ state.slice128;
    state.slice114 = state.slice42 & state.slice128;
    state.slice128 = state.slice128 & ~state.slice42;
    state.slice72 = state.slice26 & ~state.slice139;
    state.slice72 = state.slice58 ^ state.slice72;
    state.slice94 = state.slice26 & state.slice135;
    state.slice123 = state.slice94 & ~state.slice34;
    state.slice123 = state.slice118 ^ state.slice123;
    state.slice123 = state.slice123 & ~state.slice105;
    state.slice125 = state.slice94 & ~state.slice2;
    state.slice134 = state.slice94 ^ state.slice2;
    state.slice134 = state.slice134 | state.slice34;
    state.slice134 = state.slice94 ^ state.slice134;
    state.slice134 = state.slice105 | state.slice134;
    // These two steps leave slice97 as slice91 | slice26, by the identity x ^ (y & ~x) = x | y;
    // slice91 is slice58 & ~slice34 here.
    state.slice97 = state.slice26 & ~state.slice91;
    state.slice97 = state.slice91 ^ state.slice97;
    state.slice97 = state.slice97 & ~state.slice42;
    state.slice97 = state.slice137 ^ state.slice97;
    state.slice79 = state.slice97 ^ state.slice79;
    // slice97 is reassigned to slice135 ^ slice26 only after its previous value has been consumed
    // by slice79.
    state.slice97 = state.slice135 ^ state.slice26;
    state.slice69 = state.slice97 ^ state.slice69;
    state.slice137 = state.slice34 & state.slice69;
    state.slice137 = state.slice105 | state.slice137;
    state.slice69 = state.slice34 & ~state.slice69;
    state.slice86 = state.slice2 | state.slice97;
    state.slice48 = state.slice86 | state.slice34;
    state.slice48 = state.slice152 ^ state.slice48;
    state.slice134 = state.slice48 ^ state.slice134;
    state.slice134 = state.slice10 & state.slice134;
    state.slice86 = state.slice86 & ~state.slice34;
    // slice48 = slice26 & ~slice135 is XORed into slice96 and slice152 first. It is then reused as
    // slice26 & ~slice48, which equals slice26 & slice135.
    state.slice48 = state.slice26 & ~state.slice135;
    state.slice96 = state.slice48 ^ state.slice96;
    state.slice96 = state.slice96 & ~state.slice105;
    state.slice152 = state.slice48 ^ state.slice2;
    state.slice48 = state.slice26 & ~state.slice48;
    state.slice48 = state.slice2 | state.slice48;
    state.slice48 = state.slice94 ^ state.slice48;
    state.slice48 = state.slice34 & ~state.slice48;
    state.slice48 = state.slice97 ^ state.slice48;
    // These two steps leave slice13 as slice91 & ~slice26.
    state.slice13 = state.slice26 & state.slice91;
    state.slice13 = state.slice91 ^ state.slice13;
    state.slice13 = state.slice42 & ~state.slice13;
    state.slice13 = state.slice113 ^ state.slice13;
    state.slice64 = state.slice13 ^ state.slice64;
    state.slice13 = state.slice26 & ~state.slice34;
    state.slice13 = state.slice58 ^ state.slice13;
    state.slice128 = state.slice13 ^ state.slice128;
    state.slice128 = state.slice50 & ~state.slice128;
    state.slice113 = state.slice42 & ~state.slice13;
    state.slice113 = state.slice72 ^ state.slice113;
    state.slice113 = state.slice50 & state.slice113;
    // These two steps leave slice72 as slice145 | slice26, where slice145 is slice34 ^ slice58.
    state.slice72 = state.slice26 & ~state.slice145;
    state.slice72 = state.slice145 ^ state.slice72;
    state.slice150 = state.slice72 ^ state.slice150;
    state.slice150 = state.slice50 & ~state.slice150;
    state.slice150 = state.slice85 ^ state.slice150;
    state.slice150 = state.slice4 | state.slice150;
    state.slice72 = state.slice42 & ~state.slice72;
    state.slice85 = state.slice26 & ~state.slice151;
    state.slice85 = state.slice145 ^ state.slice85;
    state.slice85 = state.slice42 | state.slice85;
    state.slice85 = state.slice13 ^ state.slice85;
    state.slice113 = state.slice85 ^ state.slice113;
    state.slice150 = state.slice113 ^ state.slice150;
    // slice7 gains slice150 here, its second and last change. slice136 then keeps only the bits of
    // slice31 | slice15 that are also set in the new slice7.
    state.slice7 = state.slice150 ^ state.slice7;
    state.slice136 = state.slice7 & state.slice136;
    state.slice150 = state.slice26 & ~state.slice34;
    state.slice150 = state.slice139 ^ state.slice150;
    state.slice139 = state.slice42 & ~state.slice150;
    state.slice139 = state.slice150 ^ state.slice139;
    state.slice150 = state.slice26 & state.slice58;
    state.slice150 = state.slice145 ^ state.slice150;
    state.slice145 = state.slice42 & state.slice150;
    state.slice145 = state.slice34 ^ state.slice145;
    state.slice145 = state.slice50 & state.slice145;
    state.slice145 = state.slice127 ^ state.slice145;
    state.slice145 = state.slice4 | state.slice145;
    state.slice73 = state.slice150 ^ state.slice73;
    state.slice128 = state.slice73 ^ state.slice128;
    state.slice145 = state.slice128 ^ state.slice145;
    state.slice21 = state.slice145 ^ state.slice21;
    // slice145 = slice37 & ~slice21, and slice128 = slice37 & ~slice145, which equals slice37 &
    // slice21. The run below combines slice37, slice21, slice5 and slice84. slice85 and slice13
    // receive the same slice5 | slice113 and then diverge.
    state.slice145 = state.slice37 & ~state.slice21;
    state.slice128 = state.slice37 & ~state.slice145;
    state.slice107 = state.slice145 ^ state.slice107;
    state.slice107 = state.slice107 & ~state.slice84;
    state.slice107 = state.slice21 ^ state.slice107;
    state.slice73 = state.slice5 | state.slice145;
    state.slice73 = state.slice37 ^ state.slice73;
    state.slice73 = state.slice84 | state.slice73;
    state.slice150 = state.slice5 | state.slice145;
    state.slice127 = state.slice145 & ~state.slice5;
    state.slice113 = state.slice21 & ~state.slice37;
    state.slice85 = state.slice5 | state.slice113;
    state.slice13 = state.slice5 | state.slice113;
    state.slice13 = state.slice128 ^ state.slice13;
    state.slice128 = state.slice37 | state.slice113;
    state.slice85 = state.slice128 ^ state.slice85;
    state.slice85 = state.slice84 | state.slice85;
    state.slice128 = state.slice128 & ~state.slice5;
    state.slice128 = state.slice21 ^ state.slice128;
    state.slice85 = state.slice128 ^ state.slice85;
    state.slice113 = state.slice113 & ~state.slice5;
    state.slice113 = state.slice145 ^ state.slice113;
    state.slice110 = state.slice113 ^ state.slice110;
    state.slice113 = state.slice37 | state.slice21;
    state.slice95 = state.slice113 ^ state.slice95;
    state.slice113 = state.slice84 & ~state.slice95;
    state.slice113 = state.slice21 ^ state.slice113;
    state.slice73 = state.slice95 ^ state.slice73;
    state.slice95 = state.slice21 ^ state.slice5;
    state.slice145 = state.slice95 | state.slice84;
    state.slice145 = state.slice127 ^ state.slice145;
    state.slice95 = state.slice95 | state.slice84;
    state.slice95 = state.slice13 ^ state.slice95;
    state.slice13 = state.slice21 ^ state.slice37;
    state.slice150 = state.slice13 ^ state.slice150;
    state.slice120 = state.slice150 ^ state.slice120;
    state.slice150 = state.slice26 & state.slice164;
    state.slice72 = state.slice150 ^ state.slice72;
    state.slice72 = state.slice50 & state.slice72;
    state.slice72 = state.slice131 ^ state.slice72;
    state.slice72 = state.slice72 & ~state.slice4;
    state.slice72 = state.slice79 ^ state.slice72;
    // slice57 gains slice72, and the steps after combine it with slice41 and slice3. slice57 &
    // slice41 is stored into slice131, slice150 and slice128, and slice57 & ~slice41 into slice72
    // and slice79.
    state.slice57 = state.slice72 ^ state.slice57;
    state.slice72 = state.slice57 & ~state.slice41;
    state.slice79 = state.slice57 & ~state.slice41;
    state.slice131 = state.slice57 & state.slice41;
    state.slice150 = state.slice57 & state.slice41;
    state.slice13 = state.slice57 & state.slice3;
    state.slice127 = state.slice41 ^ state.slice57;
    state.slice127 = state.slice3 & state.slice127;
    state.slice128 = state.slice57 & state.slice41;
    // slice164 still holds slice58 | slice34 here. It is masked by slice26, mixed with slice151,
    // slice114, slice50, slice139, slice4 and slice64, and XORed into slice47.
    state.slice164 = state.slice26 & state.slice164;
    state.slice164 = state.slice151 ^ state.slice164;
    state.slice114 = state.slice164 ^ state.slice114;
    state.slice114 = state.slice50 & ~state.slice114;
    state.slice114 = state.slice139 ^ state.slice114;
    state.slice114 = state.slice114 & ~state.slice4;
    state.slice114 = state.slice64 ^ state.slice114;
    state.slice47 = state.slice114 ^ state.slice47;
    // slice114 = slice135 & ~slice26, and slice64 = slice114 | slice26, which equals slice135 |
    // slice26. These seed slice139, slice86, slice137 and slice134, and slice134 ends XORed with
    // slice25.
    state.slice114 = state.slice135 & ~state.slice26;
    state.slice64 = state.slice114 | state.slice26;
    state.slice139 = state.slice64 & ~state.slice2;
    state.slice139 = state.slice135 ^ state.slice139;
    state.slice86 = state.slice139 ^ state.slice86;
    state.slice137 = state.slice86 ^ state.slice137;
    state.slice134 = state.slice137 ^ state.slice134;
    state.slice134 = state.slice134 ^ state.slice25;
    // slice134 and slice115 are combined four ways: slice137 and slice164 both get slice115 |
    // slice134, and slice86 and slice151 both get slice134 & ~slice115.
    state.slice137 = state.slice115 | state.slice134;
    state.slice86 = state.slice134 & ~state.slice115;
    state.slice164 = state.slice115 | state.slice134;
    state.slice151 = state.slice134 & ~state.slice115;
    state.slice69 = state.slice139 ^ state.slice69;
    state.slice64 = state.slice64 & ~state.slice2;
    state.slice64 = state.slice64 & ~state.slice34;
    state.slice64 = state.slice125 ^ state.slice64;
    state.slice64 = state.slice10 & ~state.slice64;
    state.slice141 = state.slice114 ^ state.slice141;
    state.slice141 = state.slice141 | state.slice34;
    state.slice141 = state.slice2 ^ state.slice141;
    state.slice141 = state.slice105 | state.slice141;
    state.slice125 = state.slice2 | state.slice114;
    state.slice125 = state.slice135 ^ state.slice125;
    state.slice91 = state.slice34 & state.slice125;
    state.slice91 = state.slice152 ^ state.slice91;
    state.slice91 = state.slice91 & ~state.slice105;
    state.slice91 = state.slice48 ^ state.slice91;
    state.slice125 = state.slice125 & ~state.slice34;
    state.slice125 = state.slice97 ^ state.slice125;
    state.slice141 = state.slice125 ^ state.slice141;
    // These two steps leave slice125 as slice114 & slice2. It is then masked by slice34 and mixed
    // with slice118, slice123, slice10 and slice91 into the update for slice39.
    state.slice125 = state.slice114 & ~state.slice2;
    state.slice125 = state.slice114 ^ state.slice125;
    state.slice125 = state.slice34 & state.slice125;
    state.slice125 = state.slice118 ^ state.slice125;
    state.slice123 = state.slice125 ^ state.slice123;
    state.slice123 = state.slice10 & ~state.slice123;
    state.slice123 = state.slice91 ^ state.slice123;
    // slice39 gains slice123. The last steps pair the new slice39 with slice31, storing slice39 &
    // ~slice31 in both slice123 and slice125, and slice39 & slice31 in both slice118 and slice48.
    state.slice39 = state.slice123 ^ state.slice39;
    state.slice123 = state.slice39 & ~state.slice31;
    state.slice91 = state.slice31 ^ state.slice39;
    state.slice125 = state.slice39 & ~state.slice31;
    state.slice118 = state.slice39 & state.slice31;
    state.slice48 = state.slice39 & state.slice31;
    // slice67 ends as slice97 ^ (slice2 | slice114), the same slice2 | slice114 that slice125 held
    // before it was reassigned; slice97 is slice135 ^ slice26 here.
    state.slice67 = state.slice2 | state.slice114;
    state.slice67 = state.slice97 ^ state.slice67;
  }
}
