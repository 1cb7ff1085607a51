/*
 * Handles the broadcast command and its aliases. executeCommand lowercases the first argument and
 * sends it to one handler per subcommand; each handler checks the argument count, then calls a
 * helper that reads or changes broadcasts through the BroadcastManager taken from Main when the
 * command is built. Edits change the Broadcast object the manager returns and then pass it back
 * through saveBroadcast. Every reply goes to the sender as text built by Component. tabComplete
 * follows the same argument layout, choosing suggestions by argument position and filtering them
 * by the prefix being typed.
 */
package de.melvirex.simpleBroadcast.commands;

import de.melvirex.simpleBroadcast.Main;
import de.melvirex.simpleBroadcast.broadcast.Broadcast;
import de.melvirex.simpleBroadcast.broadcast.BroadcastManager;
import de.melvirex.simpleBroadcast.utils.Component;
import de.melvirex.utilsAPI.commandSystem.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * The annotation supplies the command name, the two aliases and the permission. Inside this class
 * only the reload handler, the reload suggestion and one help line check further permissions.
 */
@Command.Register(name = "broadcast", permission = "simplebroadcast.command.broadcast", aliases = {"bc", "sb"})
public class BroadcastCMD extends Command {

    // Read once in the constructor and then used by every subcommand and by tab completion for
    // broadcast names.
    private final BroadcastManager broadcastManager;
    // Constants for messages
    private final String NO_PERMISSION_MESSAGE = "&cYou don't have permission to do that!";
    // Format string with one %s for the broadcast name; for the name rules it yields "&cBroadcast
    // &erules &cnot found.". Used by info, delete, edit and send.
    private final String BROADCAST_NOT_FOUND_MESSAGE = "&cBroadcast &e%s &cnot found.";

    public BroadcastCMD(JavaPlugin plugin) {
        super(plugin);
        // Main.getInstance() and its manager must already exist when this constructor runs,
        // because the reference is read only here and kept for the object's lifetime.
        this.broadcastManager = Main.getInstance().getBroadcastManager();
    }

    @Override
    public boolean executeCommand(CommandSender sender, String[] args) {
        // A bare /broadcast shows help rather than an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Only the subcommand is lowercased, so LIST and list both match, while broadcast names in
        // later arguments are passed on exactly as typed.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "list":
                handleListCommand(sender);
                break;
            case "info":
                handleInfoCommand(sender, args);
                break;
            case "create":
                handleCreateCommand(sender, args);
                break;
            case "delete":
                handleDeleteCommand(sender, args);
                break;
            case "edit":
                handleEditCommand(sender, args);
                break;
            case "reload":
                handleReloadCommand(sender);
                break;
            case "send":
                handleSendCommand(sender, args);
                break;
            // Unknown subcommands fall back to the help text.
            default:
                sendHelp(sender);
                break;
        }

        // Returns true on every path; wrong usage is answered by messages from the handlers, not
        // through the return value.
        return true;
    }

    /**
     * Handle the list subcommand
     */
    private void handleListCommand(CommandSender sender) {
        listBroadcasts(sender);
    }

    /**
     * Handle the info subcommand
     */
    private void handleInfoCommand(CommandSender sender, String[] args) {
        // args[0] is the subcommand, so a name needs at least two entries.
        if (args.length < 2) {
            sender.sendMessage(Component.text("&cUsage: /broadcast info <name>"));
            return;
        }
        showBroadcastInfo(sender, args[1]);
    }

    /**
     * Handle the create subcommand
     */
    private void handleCreateCommand(CommandSender sender, String[] args) {
        // The message needs at least one word, so buildMessage never returns "".
        if (args.length < 4) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast create <name> <delay> <message>"));
            return;
        }

        String name = args[1];
        // When parseDelay returns -1 it has already told the sender what was wrong, so the caller
        // only stops.
        int delay = parseDelay(sender, args[2]);
        if (delay <= 0) return;

        // Everything from index 3 on becomes one space-separated message; for example, create
        // rules 60 Be nice gives "Be nice".
        String message = buildMessage(args, 3);
        createBroadcast(sender, name, delay, message);
    }

    /**
     * Handle the delete subcommand
     */
    private void handleDeleteCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast delete <name>"));
            return;
        }
        deleteBroadcast(sender, args[1]);
    }

    /**
     * Handle the edit subcommand
     */
    private void handleEditCommand(CommandSender sender, String[] args) {
        if (args.length < 4) {
            // Fewer than four arguments means the name, property or value is missing. The name is
            // passed along when present: edit rules gives "rules", and edit alone gives null.
            showEditUsage(sender, args.length > 1 ? args[1] : null);
            return;
        }
        // values holds every token after the property, so multi-word text is still split here, and
        // each property handler joins or reads the tokens as it needs.
        editBroadcast(sender, args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
    }

    /**
     * Handle the reload subcommand
     */
    private void handleReloadCommand(CommandSender sender) {
        // Reload is the only subcommand guarded by the admin permission here; getSubcommands hides
        // it from completion under the same check.
        if (!sender.hasPermission("simplebroadcast.admin")) {
            sender.sendMessage(Component.textWithPrefix(NO_PERMISSION_MESSAGE));
            return;
        }

        // Reload goes through the same manager instance held since construction.
        broadcastManager.reloadBroadcasts();
        sender.sendMessage(Component.textWithPrefix("&aBroadcasts reloaded!"));
    }

    /**
     * Handle the send subcommand
     */
    private void handleSendCommand(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast send <name>"));
            return;
        }
        sendBroadcast(sender, args[1]);
    }

    /**
     * Show edit command usage
     */
    private void showEditUsage(CommandSender sender, String broadcastName) {
        sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> <property> <value>"));
        sender.sendMessage(Component.textWithPrefix("&cProperties: message, delay, sound, actionbar, title, subtitle"));
    }

    /**
     * Parse the delay value from a string
     * @return The parsed delay or -1 if invalid
     */
    private int parseDelay(CommandSender sender, String delayStr) {
        try {
            // Integer.parseInt accepts a leading sign, so "-5" parses and is then rejected by the
            // range check, while "5s" or a value above Integer.MAX_VALUE throws and lands in the
            // catch.
            int delay = Integer.parseInt(delayStr);
            if (delay <= 0) {
                sender.sendMessage(Component.textWithPrefix("&cDelay must be greater than 0!"));
                // -1 works as the failure signal because any valid delay is at least 1.
                return -1;
            }
            return delay;
        } catch (NumberFormatException e) {
            // Non-numeric text such as "ten" ends here with a reply and -1.
            sender.sendMessage(Component.textWithPrefix("&cDelay must be a number!"));
            return -1;
        }
    }

    /**
     * Build a message from command arguments
     */
    private String buildMessage(String[] args, int startIndex) {
        StringBuilder messageBuilder = new StringBuilder();
        // Each word gets a trailing space and the result is trimmed once at the end, so the last
        // word needs no special case. A startIndex at or past args.length yields "".
        for (int i = startIndex; i < args.length; i++) {
            messageBuilder.append(args[i]).append(" ");
        }
        return messageBuilder.toString().trim();
    }

    private void sendHelp(CommandSender sender) {
        // Every subcommand is listed regardless of permission, including reload.
        sender.sendMessage(Component.text("&e===== SimpleBroadcast Commands ====="));
        sender.sendMessage(Component.text("&e/broadcast list &7- List all broadcasts"));
        sender.sendMessage(Component.text("&e/broadcast info <name> &7- Show broadcast details"));
        sender.sendMessage(Component.text("&e/broadcast create <name> <delay> <message> &7- Create a broadcast"));
        sender.sendMessage(Component.text("&e/broadcast delete <name> &7- Delete a broadcast"));
        sender.sendMessage(Component.text("&e/broadcast edit <name> <property> <value> &7- Edit a broadcast"));
        sender.sendMessage(Component.text("&e/broadcast send <name> &7- Send a broadcast immediately"));
        sender.sendMessage(Component.text("&e/broadcast reload &7- Reload broadcasts from config"));
        // Only senders allowed to use livebroadcast see this line; all other lines are shown to
        // everyone.
        if (sender.hasPermission("simplebroadcast.command.livebroadcast")) {
            sender.sendMessage(Component.text("&e/livebroadcast <message> &7- Send a Non-Broadcast-Instance"));
        }
    }

    /**
     * List all broadcasts
     */
    private void listBroadcasts(CommandSender sender) {
        // Names come from the manager, and each is looked up again to read its delay.
        List<String> broadcasts = broadcastManager.getBroadcastNames();

        if (broadcasts.isEmpty()) {
            sender.sendMessage(Component.text("&cThere are no broadcasts configured."));
            return;
        }

        sender.sendMessage(Component.text("&e===== Broadcasts ====="));
        for (String name : broadcasts) {
            Broadcast broadcast = broadcastManager.getBroadcast(name);
            // A name that does not resolve to a broadcast is skipped, so only resolvable names are
            // listed.
            if (broadcast != null) {
                sender.sendMessage(Component.text("&e" + name + " &7- Delay: &e" + broadcast.getDelay() + "s"));
            }
        }
    }

    /**
     * Show detailed information about a broadcast
     */
    private void showBroadcastInfo(CommandSender sender, String name) {
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        // Sections follow in a fixed order: delay, message lines, sound, actionbar, title.
        sender.sendMessage(Component.text("&e===== Broadcast Info: " + name + " ====="));
        sender.sendMessage(Component.text("&7Delay: &e" + broadcast.getDelay() + "s"));

        // Display message, sound, actionbar, and title info
        displayBroadcastMessage(sender, broadcast);
        displayBroadcastSound(sender, broadcast);
        displayBroadcastActionbar(sender, broadcast);
        displayBroadcastTitle(sender, broadcast);
    }

    /**
     * Display broadcast message information
     */
    private void displayBroadcastMessage(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Message:"));
        // Each stored line is printed on its own indented row, so a multi-line broadcast shows all
        // its lines.
        for (String line : broadcast.getMessage()) {
            sender.sendMessage(Component.text("  &e" + line));
        }
    }

    /**
     * Display broadcast sound information
     */
    private void displayBroadcastSound(CommandSender sender, Broadcast broadcast) {
        // The sound name appears only while sound is enabled.
        sender.sendMessage(Component.text("&7Sound: " +
                (broadcast.isPlaySound() ? "&aEnabled &7(" + broadcast.getSound() + ")" : "&cDisabled")));
    }

    /**
     * Display broadcast actionbar information
     */
    private void displayBroadcastActionbar(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Actionbar: " +
                (broadcast.isSendActionbar() ? "&aEnabled" : "&cDisabled")));

        // The actionbar text is printed only when the actionbar is enabled, so text stored on a
        // disabled actionbar stays hidden here.
        if (broadcast.isSendActionbar()) {
            sender.sendMessage(Component.text("&7Actionbar Message: &e" + broadcast.getActionbarMessage()));
        }
    }

    /**
     * Display broadcast title information
     */
    private void displayBroadcastTitle(CommandSender sender, Broadcast broadcast) {
        sender.sendMessage(Component.text("&7Title: " +
                (broadcast.isSendTitle() ? "&aEnabled" : "&cDisabled")));

        // Title and subtitle texts are printed only while the title is enabled.
        if (broadcast.isSendTitle()) {
            sender.sendMessage(Component.text("&7Title: &e" + broadcast.getTitleMessage()));
            sender.sendMessage(Component.text("&7Subtitle: &e" + broadcast.getSubTitleMessage()));
        }
    }

    /**
     * Create a new broadcast
     */
    private void createBroadcast(CommandSender sender, String name, int delay, String message) {
        // Check if broadcast already exists
        if (broadcastManager.getBroadcast(name) != null) {
            // Name clashes are refused before anything is built, so create never replaces an
            // existing broadcast.
            sender.sendMessage(Component.textWithPrefix("&cA broadcast with that name already exists!"));
            return;
        }

        // The command line gives a single message, so the new broadcast starts with a one-line
        // list.
        List<String> messageList = new ArrayList<>();
        messageList.add(message);

        // Create broadcast with default settings
        Broadcast broadcast = new Broadcast(messageList, delay, false, null, false, null, false, null, null);
        // The three boolean arguments are false and the rest null, so sound, actionbar and title
        // stay off until set with edit. addBroadcast reports whether the manager accepted the
        // broadcast.
        boolean success = broadcastManager.addBroadcast(name, broadcast);

        if (success) {
            sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &acreated successfully!"));
            sender.sendMessage(Component.textWithPrefix("&7Use &e/broadcast edit " + name + " &7to configure additional options."));
        } else {
            sender.sendMessage(Component.textWithPrefix("&cFailed to create broadcast. Check console for errors."));
        }
    }

    /**
     * Delete a broadcast
     */
    private void deleteBroadcast(CommandSender sender, String name) {
        // Checking existence first gives an unknown name the not-found reply and keeps the failure
        // reply for a removal the manager rejects.
        if (broadcastManager.getBroadcast(name) == null) {
            sender.sendMessage(Component.textWithPrefix(String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        boolean success = broadcastManager.removeBroadcast(name);
        if (success) {
            sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &adeleted successfully!"));
        } else {
            sender.sendMessage(Component.textWithPrefix("&cFailed to delete broadcast. Check console for errors."));
        }
    }

    /**
     * Edit a broadcast property
     */
    private void editBroadcast(CommandSender sender, String name, String property, String[] values) {
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        // The joined value is used by message and subtitle, while the other handlers read the
        // array token by token; the values enable Hello there join to "enable Hello there".
        String value = String.join(" ", values);

        // After the switch, the broadcast is passed to saveBroadcast whatever branch ran,
        // including the unknown-property and invalid-value replies.
        switch (property.toLowerCase()) {
            case "message":
                editBroadcastMessage(sender, broadcast, value);
                break;
            case "delay":
                editBroadcastDelay(sender, name, broadcast, values);
                break;
            case "sound":
                editBroadcastSound(sender, broadcast, values);
                break;
            case "actionbar":
                editBroadcastActionbar(sender, name, broadcast, values);
                break;
            case "title":
                editBroadcastTitle(sender, name, broadcast, values);
                break;
            case "subtitle":
                editBroadcastSubtitle(sender, broadcast, value);
                break;
            default:
                sender.sendMessage(Component.textWithPrefix("&cUnknown property. Valid properties: message, delay, sound, actionbar, title, subtitle"));
                break;
        }
        
        // Save changes
        broadcastManager.saveBroadcast(name, broadcast);
    }

    /**
     * Edit broadcast message
     */
    private void editBroadcastMessage(CommandSender sender, Broadcast broadcast, String message) {
        // All stored lines are replaced by one line, so a broadcast that had several lines ends up
        // with only the new one.
        List<String> messageList = new ArrayList<>();
        messageList.add(message);
        broadcast.setMessage(messageList);
        sender.sendMessage(Component.textWithPrefix("&aMessage updated!"));
    }

    /**
     * Edit broadcast delay
     */
    private void editBroadcastDelay(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        try {
            // values[0] exists because handleEditCommand demands four arguments. Later tokens are
            // ignored, so delay 60 extra sets 60.
            int delay = Integer.parseInt(values[0]);
            if (delay <= 0) {
                sender.sendMessage(Component.textWithPrefix("&cDelay must be greater than 0!"));
                return;
            }
            // Both the object and the manager are told the new delay, and editBroadcast saves the
            // object again afterwards.
            broadcast.setDelay(delay);
            broadcastManager.updateBroadcastDelay(name, delay);
            sender.sendMessage(Component.textWithPrefix("&aDelay updated to &e" + delay + "s&a!"));
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.textWithPrefix("&cDelay must be a number!"));
        }
    }

    /**
     * Edit broadcast sound settings
     */
    private void editBroadcastSound(CommandSender sender, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> sound <enable/disable> [sound]"));
            return;
        }

        // The first token, matched ignoring case, picks the action; further tokens matter only for
        // enable.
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
     * Enable broadcast sound
     */
    private void enableBroadcastSound(CommandSender sender, Broadcast broadcast, String[] values) {
        // Sound is switched on before the name is checked, so even an invalid name leaves sound
        // enabled, with ENTITY_EXPERIENCE_ORB_PICKUP as the fallback.
        broadcast.setPlaySound(true);
        if (values.length > 1) {
            try {
                // Names are uppercased before the enum lookup, so entity_player_levelup selects
                // ENTITY_PLAYER_LEVELUP; an unknown name makes valueOf throw
                // IllegalArgumentException.
                org.bukkit.Sound sound = org.bukkit.Sound.valueOf(values[1].toUpperCase());
                broadcast.setSound(sound);
                sender.sendMessage(Component.textWithPrefix("&aSound enabled and set to &e" + sound + "&a!"));
            } catch (IllegalArgumentException e) {
                sender.sendMessage(Component.textWithPrefix("&cInvalid sound! Using default."));
                broadcast.setSound(org.bukkit.Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
            }
        } else {
            // With no sound given, the default replaces any sound that was set before.
            broadcast.setSound(org.bukkit.Sound.ENTITY_EXPERIENCE_ORB_PICKUP);
            sender.sendMessage(Component.textWithPrefix("&aSound enabled with default sound!"));
        }
    }

    /**
     * Edit broadcast actionbar settings
     */
    private void editBroadcastActionbar(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " actionbar <enable/disable/message>"));
            return;
        }

        // As with sound, the first token, ignoring case, picks enable, disable or message.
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
     * Enable broadcast actionbar
     */
    private void enableBroadcastActionbar(CommandSender sender, Broadcast broadcast, String[] values) {
        broadcast.setSendActionbar(true);
        if (values.length > 1) {
            // The tokens after enable form the text; enable Vote now gives "Vote now".
            String actionbarMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
            broadcast.setActionbarMessage(actionbarMsg);
            sender.sendMessage(Component.textWithPrefix("&aActionbar enabled with message!"));
        } else {
            // Without text, the first message line is copied, overwriting any earlier actionbar
            // text.
            broadcast.setActionbarMessage(broadcast.getMessage().get(0));
            sender.sendMessage(Component.textWithPrefix("&aActionbar enabled with default message!"));
        }
    }

    /**
     * Set actionbar message
     */
    private void setActionbarMessage(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        // values[0] is the word message, so the text needs at least a second token.
        if (values.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " actionbar message <message>"));
            return;
        }
        String actionbarMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
        // Only the text changes; the enabled flag keeps its value, so a disabled actionbar stays
        // off.
        broadcast.setActionbarMessage(actionbarMsg);
        sender.sendMessage(Component.textWithPrefix("&aActionbar message updated!"));
    }

    /**
     * Edit broadcast title settings
     */
    private void editBroadcastTitle(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        if (values.length == 0) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title <enable/disable/message>"));
            return;
        }

        if (values[0].equalsIgnoreCase("enable")) {
            // Unlike the actionbar, enabling keeps an existing title. Only when no title has been
            // set does it fill in the first message line and an empty subtitle.
            broadcast.setSendTitle(true);
            sender.sendMessage(Component.textWithPrefix("&aTitle enabled!"));
            if (broadcast.getTitleMessage() == null) {
                broadcast.setTitleMessage(broadcast.getMessage().get(0));
                broadcast.setSubTitleMessage("");
            }
        } else if (values[0].equalsIgnoreCase("disable")) {
            // Disabling only clears the flag; the title and subtitle texts stay stored.
            broadcast.setSendTitle(false);
            sender.sendMessage(Component.textWithPrefix("&aTitle disabled!"));
        } else if (values[0].equalsIgnoreCase("message")) {
            setTitleMessage(sender, name, broadcast, values);
        } else {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title <enable/disable/message>"));
        }
    }

    /**
     * Set title message
     */
    private void setTitleMessage(CommandSender sender, String name, Broadcast broadcast, String[] values) {
        if (values.length < 2) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit " + name + " title message <message>"));
            return;
        }
        // title message Server restart gives "Server restart"; the enabled flag is left unchanged.
        String titleMsg = String.join(" ", Arrays.copyOfRange(values, 1, values.length));
        broadcast.setTitleMessage(titleMsg);
        sender.sendMessage(Component.textWithPrefix("&aTitle message updated!"));
    }

    /**
     * Edit broadcast subtitle
     */
    private void editBroadcastSubtitle(CommandSender sender, Broadcast broadcast, String subtitle) {
        // The subtitle arrives already joined from all value tokens, so this only rejects text
        // with no characters.
        if (subtitle.isEmpty()) {
            sender.sendMessage(Component.textWithPrefix("&cUsage: /broadcast edit <name> subtitle <message>"));
            return;
        }
        broadcast.setSubTitleMessage(subtitle);
        sender.sendMessage(Component.textWithPrefix("&aSubtitle message updated!"));
    }

    /**
     * Send a broadcast immediately
     */
    private void sendBroadcast(CommandSender sender, String name) {
        Broadcast broadcast = broadcastManager.getBroadcast(name);

        if (broadcast == null) {
            sender.sendMessage(Component.textWithPrefix(String.format(BROADCAST_NOT_FOUND_MESSAGE, name)));
            return;
        }

        // The broadcast is sent at once through its own method, regardless of its delay.
        broadcast.sendBroadcast();
        sender.sendMessage(Component.textWithPrefix("&aBroadcast &e" + name + " &asent!"));
    }

    @Override
    @NotNull
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String[] args) {
        // First level of command (subcommand)
        if (args.length == 1) {
            // The word being typed is the last element, so one element means the subcommand itself
            // is still being typed.
            return filterStartingWith(args[0], getSubcommands(sender));
        }

        // Lowercased so completion follows the same case rule executeCommand uses for subcommands.
        String subCommand = args[0].toLowerCase();

        // Handle arguments based on subcommand
        if (args.length == 2) {
            // Second argument
            return handleSecondArgTabComplete(sender, subCommand, args[1]);
        } else if (args.length == 3) {
            // Third argument
            return handleThirdArgTabComplete(sender, subCommand, args[1], args[2]);
        } else if (args.length == 4) {
            // Fourth argument
            return handleFourthArgTabComplete(subCommand, args[1], args[2], args[3]);
        } else if (args.length == 5) {
            // Fifth argument
            return handleFifthArgTabComplete(subCommand, args[1], args[2], args[3], args[4]);
        }

        // More arguments than we handle
        return List.of();
    }

    /**
     * Handle second argument tab completion
     */
    private List<String> handleSecondArgTabComplete(CommandSender sender, String subCommand, String arg) {
        // Existing names are offered for the subcommands that act on a broadcast; create gets
        // sample names instead.
        return switch (subCommand) {
            // For info, delete, edit and send, broadcast names
            case "info", "delete", "edit", "send" -> filterStartingWith(arg, broadcastManager.getBroadcastNames());
            case "create" -> {
                // For create, suggest some naming options
                yield filterStartingWith(arg, List.of(
                        "welcome", "announcement", "rules", "event", "restart", "motd", "news"));
            }
            // Other subcommands, such as list and reload, take no further arguments and get an
            // empty list.
            default -> new ArrayList<>();
        };
    }

    /**
     * Handle third argument tab completion
     */
    private List<String> handleThirdArgTabComplete(CommandSender sender, String subCommand, String broadcastName, String arg) {
        // For edit
        if (subCommand.equals("edit")) {
            // These property names match the cases handled in editBroadcast.
            return filterStartingWith(arg, List.of(
                    "message", "delay", "sound", "actionbar", "title", "subtitle"));
        }
        // For create
        else if (subCommand.equals("create")) {
            return filterStartingWith(arg, List.of(
                    "30", "60", "120", "300", "600", "900", "1800", "3600"));
        }
        return new ArrayList<>();
    }

    /**
     * Handle fourth argument tab completion
     */
    private List<String> handleFourthArgTabComplete(String subCommand, String broadcastName, String property, String arg) {
        // For edit
        if (subCommand.equals("edit")) {
            // The fourth position is the first value token, so each list matches what the edit
            // handler reads from values[0].
            return switch (property.toLowerCase()) {
                case "sound" -> filterStartingWith(arg, List.of("enable", "disable"));
                case "actionbar", "title" -> filterStartingWith(arg, List.of(
                        "enable", "disable", "message"));
                case "delay" -> filterStartingWith(arg, List.of(
                        "30", "60", "120", "300", "600", "900", "1800", "3600"));
                // The message value is free text, so only opening words are suggested.
                case "message" -> filterStartingWith(arg, List.of(
                        "Welcome", "Thanks", "Reminder:", "Join", "Follow", "Vote", "Play",
                        "Check", "Visit", "Don't"));
                case "subtitle" -> filterStartingWith(arg, List.of(
                        "Server", "Website", "Discord", "Store", "Rules", "Event",
                        "News", "Info", "Now"));
                default -> new ArrayList<>();
            };
        }
        // For create
        else if (subCommand.equals("create")) {
            // For create, the fourth argument is the first word of the message.
            return filterStartingWith(arg, List.of(
                    "Welcome", "Thanks", "Reminder:", "Join", "Follow", "Vote", "Play",
                    "Check", "Visit", "Don't"));
        }
        return new ArrayList<>();
    }

    /**
     * Handle fifth argument tab completion
     */
    private List<String> handleFifthArgTabComplete(String subCommand, String broadcastName, String property, String arg3, String arg4) {
        // For edit
        if (subCommand.equals("edit")) {
            // The fifth position is the second value token, whose meaning depends on the first: a
            // sound name after enable, a word of text after message.
            return switch (property.toLowerCase()) {
                case "sound" -> {
                    if (arg3.equalsIgnoreCase("enable")) {
                        yield filterStartingWith(arg4, getAvailableSounds());
                    }
                    yield new ArrayList<>();
                }
                case "actionbar", "title" -> {
                    if (arg3.equalsIgnoreCase("message")) {
                        yield filterStartingWith(arg4, List.of(
                                "to", "for", "our", "the", "your", "this", "we", "server", "event",
                                "all"));
                    }
                    yield new ArrayList<>();
                }
                // The message and subtitle values are free text from their first token on, so
                // continuation words are offered without checking the previous token.
                case "message", "subtitle" -> {
                    yield filterStartingWith(arg4, List.of(
                            "to", "for", "our", "the", "your", "this", "we", "server", "event",
                            "all"));
                }
                default -> new ArrayList<>();
            };
        }
        // For create command - suggest words to continue the message
        else if (subCommand.equals("create")) {
            return filterStartingWith(arg4, List.of(
                    "to", "for", "our", "the", "your", "this", "we", "server", "event",
                    "all"));
        }
        return new ArrayList<>();
    }

    /**
     * Get list of available subcommands
     */
    private List<String> getSubcommands(CommandSender sender) {
        // Base subcommands
        List<String> subcommands = new ArrayList<>(Arrays.asList(
                "list", "info", "create", "delete", "edit", "send"));

        // Add admin commands
        if (sender.hasPermission("simplebroadcast.admin")) {
            // Shown only with the same permission handleReloadCommand checks, though reload is
            // still dispatched if typed.
            subcommands.add("reload");
        }

        return subcommands;
    }

    /**
     * Get a list of common Minecraft sounds for tab completion
     */
    private List<String> getAvailableSounds() {
        // List of common/useful sounds
        List<String> commonSounds = new ArrayList<>();
        
        // Add common categories
        for (org.bukkit.Sound sound : org.bukkit.Sound.values()) {
            // Enum constant names are used as they are, in the uppercase form that
            // enableBroadcastSound also accepts after uppercasing.
            String soundName = sound.toString();
            // Add block, entity, item, UI and music sounds
            if (soundName.startsWith("BLOCK_") || 
                soundName.startsWith("ENTITY_") || 
                soundName.startsWith("ITEM_") ||
                soundName.startsWith("UI_") ||
                soundName.startsWith("MUSIC_")) {
                commonSounds.add(soundName);
                
                // Limit to 100 sounds
                if (commonSounds.size() >= 100) {
                    // The loop stops after 100 matches in enum declaration order, so later sounds
                    // with these prefixes never come from the loop.
                    break;
                }
            }
        }
        
        // Add some commonly used specific sounds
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
        
        // Returns at most 109 names: up to 100 from the loop plus the nine fixed ones.
        return commonSounds;
    }

    /**
     * Filter a list of strings to only include those that start with the given prefix
     */
    private List<String> filterStartingWith(String prefix, List<String> options) {
        // Both sides are lowercased, so Wel matches welcome and an empty prefix keeps every
        // option. The result is a new list, and the input is left untouched.
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(prefix.toLowerCase()))
                .collect(Collectors.toList());
    }
}
