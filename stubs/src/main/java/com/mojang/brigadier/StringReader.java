// Stand-in for Brigadier's string reader: a cursor over command input with word and number readers.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /**
     * This reads up to the next whitespace, unlike Brigadier, which stops at the first character
     * that is not a digit, letter, '_', '-', '.' or '+'.
     */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && !Character.isWhitespace(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        String token = readNumber("integer");
        try { return Integer.parseInt(token); } catch (NumberFormatException e) { throw invalid("integer", token); }
    }

    public double readDouble() throws CommandSyntaxException {
        String token = readNumber("double");
        // Only digits, signs and dots: rejects NaN, Infinity, hex and type suffixes.
        if (token.chars().allMatch(c -> "0123456789.-+".indexOf(c) >= 0)) {
            try { return Double.parseDouble(token); } catch (NumberFormatException ignored) { }
        }
        throw invalid("double", token);
    }

    private String readNumber(String kind) throws CommandSyntaxException {
        String token = readUnquotedString();
        if (token.isEmpty()) throw new CommandSyntaxException(new LiteralMessage("Expected " + kind));
        return token;
    }

    private CommandSyntaxException invalid(String kind, String token) {
        cursor -= token.length();
        return new CommandSyntaxException(new LiteralMessage("Invalid " + kind + " '" + token + "'"));
    }
}
