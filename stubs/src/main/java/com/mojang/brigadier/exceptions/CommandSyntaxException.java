// Stand-in for Brigadier's syntax exception: a checked exception carrying a user-facing Message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) { this.message = message; }

    @Override
    public String getMessage() { return message.getString(); }
}
