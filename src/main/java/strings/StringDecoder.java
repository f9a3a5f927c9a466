/*
 * Decodes a char string in two passes while holding a shared lock. First, pairs of encoded chars
 * are mapped through charTable as cells of a two-column grid; then every output char is XORed with
 * a fixed mask. The static initializer sets charTable before calling decode, because decode reads
 * it. It interns that one result and discards it, and only then sets byteTable and counter.
 */
package strings;

import android.os.Process;
import android.view.View;
import app.parcel.util.BaseOperation;

abstract public class StringDecoder {
    public static final byte[] byteTable;
    public static final char[] charTable;
    public static int counter;
    public static int cursor;

    static {
        counter = 1;
        charTable = new char[]{};
        decode(3 - View.getDefaultSize(0, 0), (byte) (7 + Process.getGidForName(""))).intern();
        byteTable = new byte[]{};
        counter = (cursor + 61) % 128;
    }

    // Decodes the characters pairwise through the table, then XORs every char with a fixed mask.
    public static String decode(int size, byte offset) {
        String decodedString;
        String encodedString = "";
        char[] encodedChars = encodedString.toCharArray();
        // The lock also guards BaseOperation.cachedGroupCount, which this method uses as its pair
        // index; that field is static, so decodes running at the same time without the lock would
        // overwrite each other's position.
        synchronized (BaseOperation.dynamiteLock) {
            char[] table = charTable;
            char[] decodedChars = new char[size];
            int pairLimit;
            // With an odd size, the last char falls outside the pairs; it is only shifted down by
            // offset here and gets XORed later.
            if (size % 2 != 0) {
                pairLimit = size - 1;
                decodedChars[pairLimit] = (char) (encodedChars[pairLimit] - offset);
            } else {
                pairLimit = size;
            }
            int j = 0;
            if (pairLimit > 1) {
                BaseOperation.cachedGroupCount = 0;
                while (true) {
                    int pos = BaseOperation.cachedGroupCount;
                    if (pos >= pairLimit) {
                        break;
                    }
                    int first = encodedChars[pos];
                    int second = encodedChars[pos + 1];
                    // Two identical chars skip the table, and each is shifted down by offset.
                    if (first == second) {
                        decodedChars[pos] = (char) (first - offset);
                        decodedChars[pos + 1] = (char) (second - offset);
                    } else {
                        // Each char code is read as a grid cell, with code/2 as the row and code%2
                        // as the column; for example, code 3 is row 1, column 1.
                        int firstRow = first / 2;
                        int firstCol = first % 2;
                        int secondRow = second / 2;
                        int secondCol = second % 2;
                        // When both chars share a column, each moves to the next row, wrapping;
                        // codes 1 and 3 yield table[3] and table[1].
                        if (firstCol == secondCol) {
                            int shiftedFirstRow = (firstRow + 1) % 2;
                            int shiftedSecondRow = (secondRow + 1) % 2;
                            decodedChars[pos] = table[(shiftedFirstRow * 2) + firstCol];
                            decodedChars[pos + 1] = table[(shiftedSecondRow * 2) + secondCol];
                        } else if (firstRow == secondRow) {
                            int shiftedFirstCol = (firstCol + 1) % 2;
                            int shiftedSecondCol = (secondCol + 1) % 2;
                            decodedChars[pos] = table[(firstRow * 2) + shiftedFirstCol];
                            decodedChars[pos + 1] = table[(secondRow * 2) + shiftedSecondCol];
                        } else {
                            decodedChars[pos] = table[(firstRow * 2) + secondCol];
                            decodedChars[pos + 1] = table[(secondRow * 2) + firstCol];
                        }
                    }
                    pos += 2;
                    // Writing pos back is what advances the loop; without it, the while(true) loop
                    // would repeat the same pair forever.
                    BaseOperation.cachedGroupCount = pos;
                }
            }
            // j is still 0 here, so the mask covers the whole output, the odd last char included.
            while (j < size) {
                decodedChars[j] = (char) (decodedChars[j] ^ 13722);
                j++;
            }
            decodedString = new String(decodedChars);
        }
        return decodedString;
    }
}
