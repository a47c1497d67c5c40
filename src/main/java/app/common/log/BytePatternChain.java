/*
 * Matches a byte list against a linked chain of matchers. append2 links the given matchers in
 * order and stores the first one as head. matchChain on a matcher tests its own bytes, then passes
 * the rest of the list, starting after its own size, to the next matcher. A chain succeeds only
 * when every linked matcher matches in turn, and each matcher's matched flag records its latest
 * outcome, which size and getBytes require.
 */
package app.common.log;

import java.util.List;

public abstract class BytePatternChain<T> extends Transceiver.Response2<T> {

    public ChainedMatcher<?> head;

    /**
     * Throws on an empty argument list; with a single matcher the loop does nothing and that
     * matcher's next field is left as it was.
     */
    public BytePatternChain<T> append2(ChainedMatcher<?>... chainedMatchers) {
        if (chainedMatchers.length == 0) {
            throw new IllegalArgumentException();
        }
        this.head = chainedMatchers[0];
        for (int i = 0; i < chainedMatchers.length - 1; i++) {
            chainedMatchers[i].next = chainedMatchers[i + 1];
        }
        return this;
    }

    public abstract static class MatcherSupport<T> extends BytePatternChain.ParserBase<T> {
    }

    public static abstract class ParserBase<T> extends Measurable<T> {
    }

    public static abstract class Measurable<T> {
        public abstract int size();
    }

    public static abstract class ChainedMatcher<T> extends MatcherSupport<T> {
        public ChainedMatcher<?> next = null;
        public boolean matched = false;

        public abstract boolean match(List<Byte> dataToMatch);

        public final boolean matchChain(List<Byte> dataToMatch) {
            try {
                boolean result;
                this.matched = false;
                result = match(dataToMatch);
                if (result) {
                    this.matched = true;
                    if (next != null) {
                        // The subList view skips the bytes this matcher consumed: with pattern {1,
                        // 2} and data [1, 2, 7, 9], size() is 2 and the next matcher sees [7, 9];
                        // matched is set true first because size() refuses to answer otherwise.
                        this.matched = next.matchChain(dataToMatch.subList(this.size(), dataToMatch.size()));
                    }
                }
                return this.matched;
            } catch (Exception e) {
                e.printStackTrace();
                this.matched = false;
                return this.matched;
            }
        }
    }

    public static final class ExactBytesMatcher extends ChainedMatcher<byte[]> {

        public final byte[] pattern;

        public ExactBytesMatcher(byte... pattern) {
            this.pattern = pattern.clone();
        }

        @Override
        public final int size() {
            if (!matched) {
                throw new IllegalStateException("not parsed");
            }
            return this.pattern.length;
        }

        @Override
        public final boolean match(List<Byte> dataToMatch) {
            // Too-short input fails before indexing, so get(i) below stays in range.
            if (dataToMatch.size() < this.pattern.length) {
                return false;
            }
            for (int i = 0; i < this.pattern.length; i++) {
                Byte b = dataToMatch.get(i);
                if (b != this.pattern[i]) {
                    return false;
                }
            }
            return true;
        }
    }

    public static final class FixedLengthMatcher extends ChainedMatcher<byte[]> {

        public final int length;
        public byte[] bytes = null;

        public FixedLengthMatcher(int length) {
            if (length <= 0) {
                throw new IllegalArgumentException();
            }
            this.length = length;
        }


        @Override
        public int size() {
            if (!matched) {
                throw new IllegalStateException("not parsed");
            }
            byte[] b = bytes;
            if (b != null) {
                return b.length;
            } else {
                throw new IllegalStateException();
            }
        }

        @Override
        public boolean match(List<Byte> dataToMatch) {
            if (dataToMatch.size() < length) {
                return false;
            }
            // A fresh copy is made on every successful match, so a later run replaces what an
            // earlier one stored.
            this.bytes = new byte[length];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = dataToMatch.get(i);
            }
            return true;
        }

        public byte[] getBytes() {
            if (!matched) {
                throw new IllegalStateException("not parsed");
            }
            byte[] b = bytes;
            if (b != null) {
                // Returns a copy so callers cannot change the stored bytes.
                return b.clone();
            } else {
                throw new IllegalStateException();
            }
        }
    }

}
