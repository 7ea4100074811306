// Stand-in for Brigadier's message interface: a piece of text shown to the user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
