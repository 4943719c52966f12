// Stand-in for Brigadier's CommandSyntaxException: a checked error for bad command input, with a readable message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
