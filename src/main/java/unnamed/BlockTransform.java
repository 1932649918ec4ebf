package unnamed;

/**
 * One pass of a bitsliced circuit over a CipherState; each implementer overrides the one method it names.
 */
interface BlockTransform {
    default void transform(byte[] input, byte[] output) {}

    default void processBlock(byte[] input, byte[] output) {}

    default void apply(byte[] input, byte[] output) {}
}
