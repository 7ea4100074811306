// Stand-in for Brigadier's command dispatcher: registers literal trees and parses/executes input against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        do {
            if (node != root) reader.skip(); // the single space separating tokens
            if (!reader.canRead()) throw unknown();
            // This takes the first child that matches and never backtracks, unlike Brigadier,
            // which parses every relevant child and keeps the best parse.
            node = step(node, reader, source, arguments);
        } while (reader.canRead());
        if (node.getCommand() == null) throw unknown();
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    // Finds the usable child matching at the cursor (literals first) and leaves the cursor after its token.
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode<S> literal) || !child.canUse(source)) continue;
            int end = start + literal.getLiteral().length();
            if (input.startsWith(literal.getLiteral(), start) && endsToken(input, end)) {
                reader.setCursor(end);
                return child;
            }
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            try {
                Object value = argument.getType().parse(reader);
                if (reader.getCursor() > start && endsToken(input, reader.getCursor())) {
                    arguments.put(argument.getName(), value);
                    return child;
                }
            } catch (CommandSyntaxException e) { if (error == null) error = e; }
            reader.setCursor(start);
        }
        throw error != null ? error : unknown();
    }

    private static boolean endsToken(String input, int index) { return index == input.length() || input.charAt(index) == ' '; }

    private static CommandSyntaxException unknown() {
        // Every failure gives the same message, unlike Brigadier, which separates unknown commands
        // from incorrect arguments.
        return new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command"));
    }
}
