/*
 * Handles a player's reply to a numbered bridge consent request. The player and argument checks
 * run first, and any failure sends the usage message. A valid reply passes the player, the id and
 * an accept flag to BridgeFarSC.answer, and any message that comes back is shown to the sender.
 */
package com.sc.bridge;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentTranslation;

/**
 * Player reply to a bridge consent request:
 * {@code /scbridge accept <id>} or {@code /scbridge decline <id>}.
 */
public class CommandBridgeSC extends CommandBase
{

    @Override
    public String func_71517_b()
    {
        return "scbridge";
    }

    @Override
    public String func_71518_a(final ICommandSender sender)
    {
        return "/scbridge accept|decline <id>";
    }

    @Override
    public int func_82362_a()
    {
        // Level 0 needs no operator rights; only the sender check below limits use.
        return 0;
    }

    @Override
    public boolean func_71519_b(final ICommandSender sender)
    {
        return sender instanceof EntityPlayer;
    }

    @Override
    public void func_71515_b(final ICommandSender sender, final String[] args)
    {
        // For example, "/scbridge accept" alone or "/scbridge maybe 3" gets the usage reply.
        if (!(sender instanceof EntityPlayer) || args.length != 2
                || !("accept".equals(args[0]) || "decline".equals(args[0])))
        {
            sender.func_145747_a(new ChatComponentTranslation("sc.bridge.consent.usage"));
            return;
        }
        final int id;
        try
        {
            // A non-numeric id such as "abc" gets the same usage reply.
            id = Integer.parseInt(args[1]);
        }
        catch (final NumberFormatException ex)
        {
            sender.func_145747_a(new ChatComponentTranslation("sc.bridge.consent.usage"));
            return;
        }
        // Only "decline" can reach here as false, since other words were already rejected; a null
        // result sends nothing.
        final BridgeMsgSC msg = BridgeFarSC.answer((EntityPlayer) sender, id, "accept".equals(args[0]));
        if (msg != null)
        {
            sender.func_145747_a(msg.chat());
        }
    }
}
