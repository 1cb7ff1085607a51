/*
 * Implements the /broadcast command (aliases bc and sb), which lets a sender list, inspect,
 * create, delete, edit, reload and manually send broadcasts kept by the plugin's BroadcastManager.
 * executeCommand picks a handler from the first argument. Each handler checks the argument count,
 * prints a usage line when it is too short, and otherwise calls a worker method that looks up the
 * broadcast by name, changes it or shows it, and reports back with Component-formatted messages.
 * Edits change the Broadcast object in place and then hand it to saveBroadcast. tabComplete
 * follows the same argument layout, so suggestions depend on the subcommand and, for edit, on the
 * property named in the third argument.
 */
package de.melvirex.simpleBroadcast.command;

import de.melvirex.simpleBroadcast.Main;
import de.melvirex.simpleBroadcast.broadcast.Broadcast;
import de.melvirex.simpleBroadcast.broadcast.BroadcastManager;
import de.melvirex.simpleBroadcast.utils.Component;
import de.melvirex.utilsAPI.commandSystem.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * The command framework reads this annotation to register the command name, the permission needed
 * to run it at all, and the two aliases.
 */
@Command.Register(
        name = "broadcast",
        permission = "simplebroadcast.command.broadcast",
        aliases = {"bc", "sb"}
)
public class BroadcastCMD extends Command {

    // Fetched once in the constructor and used by every handler and by tab completion, so every
    // subcommand works on the same manager instance.
    private final BroadcastManager broadcastManager;

    // Constants for messages
    private final String NO_PERMISSION_MESSAGE = "&cYou don't have permission to do that!";
    // The %s placeholder is filled with the requested name through String.format. For example,
    // name "rules" gives "&cBroadcast &erules &cnot found.".
    private final String BROADCAST_NOT_FOUND_MESSAGE = "&cBroadcast &e%s &cnot found.";

    // The manager comes from the Main singleton rather than from the plugin argument, so
    // Main.getInstance() must already hold its BroadcastManager when this command is constructed.
    public BroadcastCMD(JavaPlugin plugin) {
        super(plugin);
        this.broadcastManager = Main.getInstance().getBroadcastManager();
    }

    // Always returns true, including for unknown subcommands. Bad input is answered with help or
    // usage text sent directly to the sender.
    @Override
    public boolean executeCommand(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so "LIST" and "List" both reach
        // handleListCommand. Later arguments keep their original case.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "list" -> handleListCommand(sender);
            case "info" -> handleInfoCommand(sender, args);
            case "create" -> handleCreateCommand(sender, args);
            case "delete" -> handleDeleteCommand(sender, args);
            case "edit" -> handleEditCommand(sender, args);
            case "reload" -> handleReloadCommand(sender);
            case "send" -> handleSendCommand(sender, args);
            // Any unrecognised first word shows the same help text as an empty command.
            default -> sendHelp(sender);
        }

        return true;
    }

    /**
     * Handles the list command
     */
    private void handleListCommand(CommandSender sender) {
        listBroadcasts(sender);
    }

    /**
     * Handles the info command
     */
    private void handleInfoCommand(CommandSender sender, String[] args) {
        // Only the name is needed. Extra words after it are ignored.
        if (args.length < 2) {
            sender.sendMessage(Component.text("&cUsage: /broadcast info <name>"));
            return;
        }
        showBroadcastInfo(sender, args[1]);
    }

    /**
     * Handles the create command
     */
    private void handleCreateCommand(CommandSender sender, String[] args) {
        // Four arguments are the minimum: the subcommand, the name, the delay and at least one
        // message word. For example, "create welcome 60 Hello world" arrives as five elements.
        if (args.length < 4) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast create <name> <delay> <message>"));
            return;
        }

        String name = args[1];
        // parseDelay has already told the sender what went wrong whenever it returns -1. The check
        // below just stops the handler without sending a second message.
        int delay = parseDelay(sender, args[2]);
        if (delay <= 0) return;

        // The check above leaves at least one word for buildMessage to join.
        String message = buildMessage(args, 3);
        createBroadcast(sender, name, delay, message);
    }

    /**
     * Handles the delete command
     */
    private void handleDeleteCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast delete <name>"));
            return;
        }
        deleteBroadcast(sender, args[1]);
    }

    /**
     * Handles the edit command
     */
    private void handleEditCommand(CommandSender sender, String[] args) {
        if (args.length < 4) {
            // Fewer than four arguments means the property or its value is missing. The name is
            // passed when it was typed and null otherwise.
            showEditUsage(sender, args.length > 1 ? args[1] : null);
            return;
        }
        // The copied array holds everything after the property word, so editBroadcast always gets
        // at least one value element. For example, "edit rules sound enable UI_BUTTON_CLICK" gives
        // values ["enable", "UI_BUTTON_CLICK"].
        editBroadcast(sender, args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
    }

    /**
     * Handles the reload command
     */
    private void handleReloadCommand(CommandSender sender) {
        // Reload needs the separate admin permission on top of the command's own permission. The
        // help text and tab completion apply the same check.
        if (!sender.hasPermission("simplebroadcast.admin")) {
            sender.sendMessage(Component.textWithPrefix(NO_PERMISSION_MESSAGE));
            return;
        }
        // The success message is sent right after this call returns. Nothing here checks whether
        // the reload worked.
        broadcastManager.reloadBroadcasts();
        sender.sendMessage(Component.textWithPrefix("&aBroadcasts reloaded!"));
    }

    /**
     * Handles the send command
     */
    private void handleSendCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast send <name>"));
            return;
        }
        sendBroadcast(sender, args[1]);
    }

    /**
     * Shows usage information for the edit command
     */
    private void showEditUsage(CommandSender sender, String broadcastName) {
        sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> <property> <value>"));
        sender.sendMessage(Component.textWithPrefix("&cProperties: message, delay, sound, actionbar, title, subtitle"));
    }

    /**
     * Parses delay from string and handles errors
     */
    private int parseDelay(CommandSender sender, String delayStr) {
        // Input that is not an integer, such as "abc" or "1.5", and values of zero or below all
        // send a message and return -1. Callers can therefore treat any value of 0 or less as
        // "already reported".
        try {
            int delay = Integer.parseInt(delayStr);
            if (delay <= 0) {
                sender.sendMessage(Component.textWithPrefix("&cDelay must be greater than 0!"));
                return -1;
            }
            return delay;
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.textWithPrefix("&cDelay must be a number!"));
            return -1;
        }
    }

    /**
     * Builds a message from command arguments
     */
    private String buildMessage(String[] args, int startIndex) {
        // Joins the arguments from startIndex onward with single spaces. The trailing space from
        // the last append is removed by trim, so [create, a, 60, Hi, all] with startIndex 3 gives
        // "Hi all".
        StringBuilder messageBuilder = new StringBuilder();
        for (int i = startIndex; i < args.length; i++) {
            messageBuilder.append(args[i]).append(" ");
        }
        // trim also removes spaces at the ends of the words themselves, but spaces between words
        // are kept.
        return messageBuilder.toString().trim();
    }

    /**
     * Sends the help message to the sender
     */
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text(
                "&e===== SimpleBroadcast Commands ====="));
        sender.sendMessage(Component.text(
                "&e/broadcast list &7- List all broadcasts"));
        sender.sendMessage(Component.text(
                "&e/broadcast info <name> &7- Show broadcast details"));
        sender.sendMessage(Component.text(
                "&e/broadcast create <name> <delay> <message> &7- Create a broadcast"));
        sender.sendMessage(Component.text(
                "&e/broadcast delete <name> &7- Delete a broadcast"));
        sender.sendMessage(Component.text(
                "&e/broadcast edit <name> <property> <value> &7- Edit a broadcast"));
        sender.sendMessage(Component.text(
                "&e/broadcast send <name> &7- Send a broadcast immediately"));

        // The reload line is only listed for senders who are allowed to run it.
        if (sender.hasPermission("simplebroadcast.admin")) {
            sender.sendMessage(Component.text(
                    "&e/broadcast reload &7- Reload broadcasts from config"));
        }
    }

    /**
     * Lists all available broadcasts
     */
    private void listBroadcasts(CommandSender sender) {
        // Names come from the manager. Each name is then looked up again to read its delay.
        List<String> broadcasts = broadcastManager.getBroadcastNames();

        if (broadcasts.isEmpty()) {
            sender.sendMessage(Component.text("&cThere are no broadcasts configured."));
            return;
        }

        sender.sendMessage(Component.text("&e===== Broadcasts ====="));
        for (String name : broadcasts) {
            Broadcast broadcast = broadcastManager.getBroadcast(name);
            // A name that does not resolve to a broadcast is skipped silently instead of printing
            // a broken line.
            if (broadcast != null) {
                // The delay is printed with an "s" suffix. The info view and the edit confirmation
                // use the same unit.
                sender.sendMessage(Component.text(
                        "&e" + name + " &7- Delay: &e" + broadcast.getDelay() + "s"));
            }
        }
    }

    /**
     * Shows detailed information about a specific broadcast
     */
    private void showBroadcastInfo(CommandSender sender, String name) {
        // Lookup uses the name exactly as typed. Whether it matches case-insensitively depends on
        // BroadcastManager.
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(
                    String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        sender.sendMessage(Component.text("&e===== Broadcast Info: " + name + " ====="));
        sender.sendMessage(Component.text("&7Delay: &e" + broadcast.getDelay() + "s"));

        // The four sections always print in this order: message, sound, actionbar, then title and
        // subtitle.
        displayBroadcastMessage(sender, broadcast);
        displayBroadcastSound(sender, broadcast);
        displayBroadcastActionbar(sender, broadcast);
        displayBroadcastTitle(sender, broadcast);
    }

    /**
     * Displays broadcast message information
     */
    private void displayBroadcastMessage(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Message:"));
        // Each message line is printed indented on its own line, so a broadcast with several lines
        // shows all of them.
        for (String line : broadcast.getMessage()) {
            sender.sendMessage(Component.text("  &e" + line));
        }
    }

    /**
     * Displays broadcast sound information
     */
    private void displayBroadcastSound(CommandSender sender, Broadcast broadcast) {
        // The sound name is only shown when sound is enabled. A disabled broadcast shows
        // "Disabled" even if a sound is stored.
        sender.sendMessage(Component.text("&7Sound: " + (broadcast.isPlaySound() ?
                "&aEnabled &7(" + broadcast.getSound() + ")" : "&cDisabled")));
    }

    /**
     * Displays broadcast actionbar information
     */
    private void displayBroadcastActionbar(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Actionbar: " + (broadcast.isSendActionbar() ?
                "&aEnabled" : "&cDisabled")));

        // The actionbar text is printed only while the actionbar is enabled.
        if (broadcast.isSendActionbar()) {
            sender.sendMessage(Component.text("&7Actionbar Message: &e" + broadcast.getActionbarMessage()));
        }
    }

    /**
     * Displays broadcast title information
     */
    private void displayBroadcastTitle(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Title: " + (broadcast.isSendTitle() ?
                "&aEnabled" : "&cDisabled")));

        // Title and subtitle are printed together, and only when titles are enabled. The subtitle
        // can be empty or null here.
        if (broadcast.isSendTitle()) {
            sender.sendMessage(Component.text("&7Title: &e" + broadcast.getTitleMessage()));
            sender.sendMessage(Component.text("&7Subtitle: &e" + broadcast.getSubTitleMessage()));
        }
    }

    /**
     * Creates a new broadcast
     */
    private void createBroadcast(CommandSender sender, String name, int delay, String message) {
        // Refuses duplicate names before building anything, so an existing broadcast is never
        // overwritten by create.
        if (broadcastManager.getBroadcast(name) != null) {
            sender.sendMessage(Component.textWithPrefix("&cA broadcast with that name already exists!"));
            return;
        }

        // A new broadcast always starts with a single message line holding all the joined words.
        List<String> messageList = new ArrayList<>();
        messageList.add(message);

        // New broadcast with only message and delay set; all other options off
        Broadcast broadcast = new Broadcast(
                messageList,
                delay,
                false,
                null,
                false,
                null,
                false,
                null,
                null
        );

        // addBroadcast reports success as a boolean. On false the sender is only pointed to the
        // console.
        boolean success = broadcastManager.addBroadcast(name, broadcast);

        if (success) {
            sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &acreated successfully!"));
            sender.sendMessage(Component.textWithPrefix("&7Use &e/broadcast edit " + name +
                    " &7to configure additional options."));
        } else {
            sender.sendMessage(Component.textWithPrefix("&cFailed to create broadcast. Check console for errors."));
        }
    }

    /**
     * Deletes a broadcast
     */
    private void deleteBroadcast(CommandSender sender, String name) {
        // The existence check comes first so that a missing name gets the "not found" message
        // rather than the general failure message.
        if (broadcastManager.getBroadcast(name) == null) {
            sender.sendMessage(Component.textWithPrefix(
                    String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        // removeBroadcast can still return false after the lookup succeeded. That case is reported
        // separately.
        boolean success = broadcastManager.removeBroadcast(name);

        if (success) {
            sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &adeleted successfully!"));
        } else {
            sender.sendMessage(Component.textWithPrefix("&cFailed to delete broadcast. Check console for errors."));
        }
    }

    /**
     * Edits a broadcast property
     */
    private void editBroadcast(CommandSender sender, String name, String property, String[] values) {
        // Any edit on an unknown name stops here, before the property is parsed and before
        // anything is saved.
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(
                    String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        // The joined form is used where a property takes free text (message, subtitle). Properties
        // with sub-options get the raw array so they can read the first word on its own.
        String value = String.join(" ", values);

        // The property name is case-insensitive. saveBroadcast runs after this switch no matter
        // which branch ran, including the unknown-property branch and rejected values.
        switch (property.toLowerCase()) {
            case "message" -> editBroadcastMessage(sender, broadcast, value);
            case "delay" -> editBroadcastDelay(sender, name, broadcast, values);
            case "sound" -> editBroadcastSound(sender, broadcast, values);
            case "actionbar" -> editBroadcastActionbar(sender, name, broadcast, values);
            case "title" -> editBroadcastTitle(sender, name, broadcast, values);
            case "subtitle" -> editBroadcastSubtitle(sender, broadcast, value);
            default -> sender.sendMessage(Component.textWithPrefix(
                    "&cUnknown property. Valid properties: message, delay, sound, actionbar, title, subtitle"));
        }

        // Save configuration
        broadcastManager.saveBroadcast(name, broadcast);
    }

    /**
     * Edits the broadcast message
     */
    private void editBroadcastMessage(CommandSender sender, Broadcast broadcast, String message) {
        // Replaces every existing message line with one new line. A broadcast with several lines
        // ends up with just this one.
        List<String> messageList = new ArrayList<>();
        messageList.add(message);
        broadcast.setMessage(messageList);
        sender.sendMessage(Component.textWithPrefix("&aMessage updated!"));
    }

    /**
     * Edits the broadcast delay
     */
    private void editBroadcastDelay(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        try {
            // values[0] always exists because handleEditCommand requires a value word. Only the
            // first word is parsed, so "edit rules delay 60 extra" sets 60.
            int delay = Integer.parseInt(values[0]);
            if (delay <= 0) {
                sender.sendMessage(Component.textWithPrefix("&cDelay must be greater than 0!"));
                return;
            }
            // The delay is written both to the Broadcast object and through updateBroadcastDelay,
            // with the name as the key.
            broadcast.setDelay(delay);
            broadcastManager.updateBroadcastDelay(name, delay);
            sender.sendMessage(Component.textWithPrefix("&aDelay updated to &e" + delay + "s&a!"));
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.textWithPrefix("&cDelay must be a number!"));
        }
    }

    /**
     * Edits the broadcast sound
     */
    private void editBroadcastSound(CommandSender sender, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> sound <enable/disable> [sound]"));
            return;
        }

        // The first value selects the action case-insensitively. Any later words are read only by
        // enableBroadcastSound.
        if (values[0].equalsIgnoreCase("enable")) {
            enableBroadcastSound(sender, broadcast, values);
        } else if (values[0].equalsIgnoreCase("disable")) {
            broadcast.setPlaySound(false);
            sender.sendMessage(Component.textWithPrefix("&aSound disabled!"));
        } else {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> sound <enable/disable> [sound]"));
        }
    }

    /**
     * Enables broadcast sound with specified or default sound
     */
    private void enableBroadcastSound(CommandSender sender, Broadcast broadcast, String[] values) {
        // Sound is switched on before the name is checked, so an invalid name still leaves sound
        // enabled, with the default sound.
        broadcast.setPlaySound(true);
        if (values.length > 1) {
            try {
                // The typed name is uppercased before the lookup, so "entity_player_levelup"
                // resolves to ENTITY_PLAYER_LEVELUP. An unknown name throws
                // IllegalArgumentException, which is caught below.
                Sound sound = Sound.valueOf(values[1].toUpperCase());
                broadcast.setSound(sound);
                sender.sendMessage(Component.textWithPrefix("&aSound enabled and set to &e" + sound + "&a!"));
            } catch (IllegalArgumentException e) {
                sender.sendMessage(Component.textWithPrefix("&cInvalid sound! Using default."));
                // Both this fallback and the no-name case below use ENTITY_EXPERIENCE_ORB_PICKUP.
                broadcast.setSound(Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
            }
        } else {
            broadcast.setSound(Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
            sender.sendMessage(Component.textWithPrefix("&aSound enabled with default sound!"));
        }
    }

    /**
     * Edits the broadcast actionbar settings
     */
    private void editBroadcastActionbar(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " actionbar <enable/disable/message>"));
            return;
        }

        // "enable" and "message" both set the actionbar text. Only "enable" also turns the
        // actionbar on.
        if (values[0].equalsIgnoreCase("enable")) {
            enableBroadcastActionbar(sender, broadcast, values);
        } else if (values[0].equalsIgnoreCase("disable")) {
            broadcast.setSendActionbar(false);
            sender.sendMessage(Component.textWithPrefix("&aActionbar disabled!"));
        } else if (values[0].equalsIgnoreCase("message")) {
            setActionbarMessage(sender, name, broadcast, values);
        } else {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " actionbar <enable/disable/message>"));
        }
    }

    /**
     * Enables broadcast actionbar with optional message
     */
    private void enableBroadcastActionbar(CommandSender sender, Broadcast broadcast, String[] values) {
        broadcast.setSendActionbar(true);
        if (values.length > 1) {
            // Words after "enable" become the actionbar text. For example, ["enable", "Vote",
            // "now"] gives "Vote now".
            String actionbarMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
            broadcast.setActionbarMessage(actionbarMsg);
            sender.sendMessage(Component.textWithPrefix("&aActionbar enabled with message!"));
        } else {
            // With no text given, the actionbar reuses the first message line, so this relies on
            // the message list having at least one entry.
            broadcast.setActionbarMessage(broadcast.getMessage().get(0));
            sender.sendMessage(Component.textWithPrefix("&aActionbar enabled with default message!"));
        }
    }

    /**
     * Sets the actionbar message
     */
    private void setActionbarMessage(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        // At least one word must follow "message". The setting changes the text without changing
        // whether the actionbar is enabled.
        if (values.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " actionbar message <message>"));
            return;
        }
        String actionbarMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
        broadcast.setActionbarMessage(actionbarMsg);
        sender.sendMessage(Component.textWithPrefix("&aActionbar message updated!"));
    }

    /**
     * Edits the broadcast title settings
     */
    private void editBroadcastTitle(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title <enable/disable/message>"));
            return;
        }

        // Enabling only fills in a default title when none is stored. In that case the title
        // becomes the first message line and the subtitle becomes empty. An existing title and
        // subtitle are left untouched.
        if (values[0].equalsIgnoreCase("enable")) {
            broadcast.setSendTitle(true);
            sender.sendMessage(Component.textWithPrefix("&aTitle enabled!"));
            if (broadcast.getTitleMessage() == null) {
                broadcast.setTitleMessage(broadcast.getMessage().get(0));
                broadcast.setSubTitleMessage("");
            }
        } else if (values[0].equalsIgnoreCase("disable")) {
            broadcast.setSendTitle(false);
            sender.sendMessage(Component.textWithPrefix("&aTitle disabled!"));
        } else if (values[0].equalsIgnoreCase("message")) {
            setTitleMessage(sender, name, broadcast, values);
        } else {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title <enable/disable/message>"));
        }
    }

    /**
     * Sets the title message
     */
    private void setTitleMessage(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        // Like the actionbar branch, this sets the title text without turning titles on or off.
        if (values.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title message <message>"));
            return;
        }
        String titleMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
        broadcast.setTitleMessage(titleMsg);
        sender.sendMessage(Component.textWithPrefix("&aTitle message updated!"));
    }

    /**
     * Edits the broadcast subtitle message
     */
    private void editBroadcastSubtitle(CommandSender sender, Broadcast broadcast, String subtitle) {
        // The value is joined from at least one word, so it is only empty when every word given
        // was itself empty.
        if (subtitle.isEmpty()) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> subtitle <message>"));
            return;
        }
        broadcast.setSubTitleMessage(subtitle);
        sender.sendMessage(Component.textWithPrefix("&aSubtitle message updated!"));
    }

    /**
     * Manually sends a broadcast
     */
    private void sendBroadcast(CommandSender sender, String name) {
        // Sending on demand uses the stored broadcast as it is. Whether this affects its timed
        // schedule is decided by Broadcast.sendBroadcast.
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(
                    String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        broadcast.sendBroadcast();
        sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &asent!"));
    }

    // The last element of args is the word being typed, so args.length says which position is
    // being completed. For example, "edit rules de" has three elements and gets property
    // suggestions filtered by "de".
    @Override
    public @NotNull List<String> tabComplete(@NotNull CommandSender sender, @NotNull String[] args) {
        // The first word is filtered against the subcommand list, which includes "reload" only for
        // admins.
        if (args.length == 1) {
            return filterStartingWith(args[0], getSubcommands(sender));
        }

        String subCommand = args[0].toLowerCase();

        // Handle different nested commands
        if (args.length == 2) {
            return handleSecondArgTabComplete(sender, subCommand, args[1]);
        } else if (args.length == 3) {
            return handleThirdArgTabComplete(sender, subCommand, args[1], args[2]);
        } else if (args.length == 4) {
            // From the fourth position on, the handlers no longer need the sender.
            return handleFourthArgTabComplete(subCommand, args[1], args[2], args[3]);
        } else if (args.length == 5) {
            return handleFifthArgTabComplete(subCommand, args[1], args[2], args[3], args[4]);
        }

        // Nothing is suggested past the fifth word.
        return List.of();
    }

    /**
     * Handles tab completion suggestions for the second argument based on the main subcommand
     *
     * @param sender The command sender
     * @param subCommand The main subcommand (info, create, delete, edit, send)
     * @param partialArg The partial argument already typed by the user
     * @return List of possible completions filtered by the partial argument
     */
    private List<String> handleSecondArgTabComplete(CommandSender sender, String subCommand, String partialArg) {
        // Subcommands that act on an existing broadcast suggest stored names. Create instead
        // suggests sample names, because its name must not exist yet.
        return switch (subCommand) {
            case "info", "delete", "send", "edit" -> filterStartingWith(partialArg, broadcastManager.getBroadcastNames());
            // These are only suggestions. createBroadcast accepts any name that is not already
            // taken.
            case "create" -> filterStartingWith(partialArg, Arrays.asList("welcome", "announcement", "rules", "event", "restart", "motd", "news"));
            default -> new ArrayList<>();
        };
    }

    /**
     * Handles tab completion suggestions for the third argument
     *
     * @param sender The command sender
     * @param subCommand The main subcommand (edit, create)
     * @param broadcastName The name of the broadcast (for edit)
     * @param partialArg The partial argument already typed by the user
     * @return List of possible completions filtered by the partial argument
     */
    private List<String> handleThirdArgTabComplete(CommandSender sender, String subCommand, String broadcastName, String partialArg) {
        // For create, the third word is the delay, so common delay values are offered. For edit it
        // is the property name.
        if (subCommand.equals("edit")) {
            return filterStartingWith(partialArg, Arrays.asList("message", "delay", "sound", "actionbar", "title", "subtitle"));
        } else if (subCommand.equals("create")) {
            return filterStartingWith(partialArg, Arrays.asList("30", "60", "120", "300", "600", "900", "1800", "3600"));
        }
        return new ArrayList<>();
    }

    /**
     * Handles tab completion suggestions for the fourth argument
     *
     * @param subCommand The main subcommand (edit, create)
     * @param broadcastName The name of the broadcast
     * @param property The property being edited (relevant for edit)
     * @param partialArg The partial argument already typed by the user
     * @return List of possible completions filtered by the partial argument
     */
    private List<String> handleFourthArgTabComplete(String subCommand, String broadcastName, String property, String partialArg) {
        // For edit, the fourth word is the first value word, so the suggestions match what each
        // edit branch reads: an action word, a delay or opening words of a message.
        if (subCommand.equals("edit")) {
            return switch (property.toLowerCase()) {
                case "sound" -> filterStartingWith(partialArg, Arrays.asList("enable", "disable"));
                case "actionbar", "title" -> filterStartingWith(partialArg, Arrays.asList("enable", "disable", "message"));
                case "delay" -> filterStartingWith(partialArg, Arrays.asList("30", "60", "120", "300", "600", "900", "1800", "3600"));
                case "message" -> filterStartingWith(partialArg, Arrays.asList(
                        "Welcome", "Thanks", "Reminder:", "Join", "Follow", "Vote", "Play", "Check", "Visit", "Don't"));
                case "subtitle" -> filterStartingWith(partialArg, Arrays.asList(
                        "Server", "Website", "Discord", "Store", "Rules", "Event", "News", "Info", "Now"));
                default -> new ArrayList<>();
            };
        } else if (subCommand.equals("create")) {
            // For create, the fourth word starts the message, so message openers are offered.
            return filterStartingWith(partialArg, Arrays.asList(
                    "Welcome", "Thanks", "Reminder:", "Join", "Follow", "Vote", "Play", "Check", "Visit", "Don't"));
        }
        return new ArrayList<>();
    }

    /**
     * Handles tab completion suggestions for the fifth argument
     *
     * @param subCommand The main subcommand (edit, create)
     * @param broadcastName The name of the broadcast
     * @param property The property being edited
     * @param value The value of the property
     * @param partialArg The partial argument already typed by the user
     * @return List of possible completions filtered by the partial argument
     */
    private List<String> handleFifthArgTabComplete(String subCommand, String broadcastName, String property, String value, String partialArg) {
        // For edit, the fifth word is the second value word. For sound that is the sound name, and
        // for actionbar or title it is the first word of the text.
        if (subCommand.equals("edit")) {
            return switch (property.toLowerCase()) {
                case "sound" -> {
                    // Sound names are only suggested after "enable", because enableBroadcastSound
                    // reads values[1] only on that path.
                    if (value.equalsIgnoreCase("enable")) {
                        yield filterStartingWith(partialArg, getAvailableSounds());
                    }
                    yield new ArrayList<>();
                }
                case "actionbar", "title" -> {
                    // Text words are only suggested after "message". After enable or disable the
                    // fifth word gets no suggestion.
                    if (value.equalsIgnoreCase("message")) {
                        yield filterStartingWith(partialArg, Arrays.asList("to", "for", "our", "the", "your", "this", "we", "server", "event", "all"));
                    }
                    yield new ArrayList<>();
                }
                // Message and subtitle take free text, so the fifth word is always a text word.
                case "message", "subtitle" ->
                    filterStartingWith(partialArg, Arrays.asList("to", "for", "our", "the", "your", "this", "we", "server", "event", "all"));
                default -> new ArrayList<>();
            };
        } else if (subCommand.equals("create")) {
            return filterStartingWith(partialArg, Arrays.asList("to", "for", "our", "the", "your", "this", "we", "server", "event", "all"));
        }
        return new ArrayList<>();
    }

    // A new mutable list is built on each call so that "reload" can be appended for admins.
    private List<String> getSubcommands(CommandSender sender) {
        List<String> subcommands = new ArrayList<>(Arrays.asList("list", "info", "create", "delete", "edit", "send"));

        if (sender.hasPermission("simplebroadcast.admin")) {
            subcommands.add("reload");
        }

        return subcommands;
    }

    private List<String> getAvailableSounds() {
        // Return a list of common sound names
        List<String> commonSounds = new ArrayList<>();

        // Takes up to 100 sound names starting with one of the listed prefixes, in the order
        // Sound.values() returns them. The loop stops as soon as 100 are collected.
        for (Sound sound : Sound.values()) {
            String soundName = sound.toString();
            if (soundName.startsWith("BLOCK_") || soundName.startsWith("ENTITY_") ||
                    soundName.startsWith("ITEM_") || soundName.startsWith("UI_") ||
                    soundName.startsWith("MUSIC_")) {
                commonSounds.add(soundName);
                // The size check only runs after a matching name is added, so the list holds at
                // most 100 entries from this loop.
                if (commonSounds.size() >= 100) break;
            }
        }

        // Add some specific sounds
        commonSounds.addAll(Arrays.asList(
                "ENTITY_EXPERIENCE_ORB_PICKUP",
                "ENTITY_PLAYER_LEVELUP",
                "BLOCK_NOTE_BLOCK_PLING",
                "BLOCK_NOTE_BLOCK_BELL",
                "UI_BUTTON_CLICK",
                "ENTITY_VILLAGER_YES",
                "ENTITY_VILLAGER_NO",
                "ENTITY_ENDER_DRAGON_GROWL",
                "ENTITY_ENDER_DRAGON_AMBIENT"
        ));

        return commonSounds;
    }

    // Matching ignores case on both sides, so a prefix of "Wel" matches "welcome". An empty prefix
    // keeps every option.
    private List<String> filterStartingWith(String prefix, List<String> options) {
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(prefix.toLowerCase()))
                .collect(Collectors.toList());
    }

}
