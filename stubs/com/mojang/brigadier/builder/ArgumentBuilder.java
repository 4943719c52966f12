// Stand-in for Brigadier's ArgumentBuilder: a command tree node with children, a command and a requirement.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    abstract String getName();

    // Adds a child; a child with the same kind and name is merged into the existing one.
    public T then(ArgumentBuilder<S, ?> argument) {
        for (ArgumentBuilder<S, ?> existing : arguments) {
            if (existing.getClass() == argument.getClass() && existing.getName().equals(argument.getName())) {
                if (argument.command != null) existing.command = argument.command;
                for (ArgumentBuilder<S, ?> child : argument.arguments) existing.then(child);
                return getThis();
            }
        }
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }
}
