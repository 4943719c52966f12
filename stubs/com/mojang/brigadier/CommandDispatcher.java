// Stand-in for Brigadier's CommandDispatcher: holds the command tree and parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    // Host: parses the line word by word from the root (literals before arguments, single spaces between)
    // and runs the command of the last node.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> values = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip();
            int start = reader.getCursor();
            if (!reader.canRead() || reader.peek() == ' ') throw unknown(input);
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            // Brigadier tries every matching child and keeps the parse that reads furthest. Here
            // the first argument child that parses is taken, and a failure later on that branch is
            // never retried on a sibling argument.
            for (int pass = 0; pass < 2 && next == null; pass++) {
                for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                    if (!child.getRequirement().test(source)) continue;
                    reader.setCursor(start);
                    if (pass == 0 && child instanceof LiteralArgumentBuilder<?> literal) {
                        int end = input.indexOf(' ', start);
                        String word = input.substring(start, end < 0 ? input.length() : end);
                        if (word.equals(literal.getLiteral())) {
                            reader.setCursor(start + word.length());
                            next = child;
                            break;
                        }
                    } else if (pass == 1 && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                        try {
                            Object value = argument.getType().parse(reader);
                            if (reader.canRead() && reader.peek() != ' ') {
                                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data: "
                                    + input.substring(0, reader.getCursor()) + "<--[HERE]");
                            }
                            values.put(argument.getName(), value);
                            next = child;
                            break;
                        } catch (CommandSyntaxException e) {
                            if (error == null) error = e;
                        }
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                throw error != null ? error : unknown(input);
            }
            node = next;
        }
        if (node == root || node.getCommand() == null) throw unknown(input);
        return node.getCommand().run(new CommandContext<>(source, values));
    }

    private static CommandSyntaxException unknown(String input) {
        return new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
