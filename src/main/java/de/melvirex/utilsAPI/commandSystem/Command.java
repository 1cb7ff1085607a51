package de.melvirex.utilsAPI.commandSystem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A server command whose name, permission and aliases come from its Register annotation.
 * CommandRegistry builds it with its (JavaPlugin) constructor and puts it in the command map.
 */
public abstract class Command extends org.bukkit.command.Command {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Register {
        String name();

        String permission() default "";

        String[] aliases() default {};
    }

    private final String permission;

    public Command(JavaPlugin plugin) {
        super("");
        Register register = getClass().getAnnotation(Register.class);
        setName(register.name());
        setAliases(List.of(register.aliases()));
        this.permission = register.permission();
    }

    public abstract boolean executeCommand(CommandSender sender, String[] args);

    /**
     * No suggestions unless a command overrides it.
     */
    public List<String> tabComplete(CommandSender sender, String[] args) {
        return new ArrayList<>();
    }

    /**
     * Senders without the Register permission are refused before executeCommand runs.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!permission.isEmpty() && !sender.hasPermission(permission)) {
            sender.sendMessage("§cYou don't have permission to do that!");
            return true;
        }
        return executeCommand(sender, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return tabComplete(sender, args);
    }
}
