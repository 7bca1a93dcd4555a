/*
 * Client-side trade screen for one settlement tuner NPC, with a deals list, an extra contracts
 * board for elders and a flights view for dispatchers. Server state and action results reach it
 * through TradeClientSC as NBT tags carrying sequence numbers. Each tick pickUp and pickUpFlights
 * check for a new sequence and, if the tag names this tuner's entity id, parse it into Row, CRow
 * and FRow lists. Clicks become NBT messages sent through SettleNetSC under a kind number, and the
 * answers are shown on the status line for a while. updateButtons recomputes button visibility and
 * enabling after each parse, tick and click, and drawing runs as background, foreground text and
 * details, item icons with counts, then one tooltip.
 */
package com.sc.settle.client;

import com.sc.embassy.EmbassyRulesSC;
import com.sc.init.ModBlocks;
import com.sc.init.ModItems;
import com.sc.inventory.ContainerTradeSC;
import com.sc.inventory.GuiGaugeSC;
import com.sc.inventory.GuiHoloSC;
import com.sc.inventory.TextFitSC;
import com.sc.manual.Lang;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettleNetSC;
import com.sc.settle.SettlementItemsSC;
import com.sc.settle.SettlementSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeServicesSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.tileentity.TileEntityEmbassyRingSC;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ChatComponentTranslation;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/**
 * Trade screen of a settlement tuner.
 *
 * Deals lists the offers of the tuner. Elders add a contracts tab with the
 * settlement's job board: take a job, hand it in, or drop it. Dispatchers add
 * a flights tab with rides, prices and the ring's departure board.
 */
@SideOnly(Side.CLIENT)
public class GuiTradeSC extends GuiContainer {

    /**
     * The frame is copied from the top-left W x H of this texture, and the small sprites sit on
     * the row at SPR_V just below it.
     */
    private static final ResourceLocation TEX =
            new ResourceLocation("siliconage", "textures/gui/trade.png");

    /**
     * Passed to the container as its size in the constructor, and used as the size of the
     * background copy.
     */
    public static final int W = 248;
    public static final int H = 232;

    // Offer list box: x7,y19,w152,h112. Six 18-pixel rows.
    private static final int LX = 7, LY = 19, LW = 152, ROWS = 6, ROW_H = 18, LH = 112;
    // Details panel: x163,w78. detailsY() moves its top down when tabs are shown.
    private static final int RX = 163, RW = 78;
    // Tabs above the details panel, action buttons below it.
    private static final int TAB_Y = LY, TAB_H = 16;
    /**
     * Top of the action buttons, relative to the frame. detailsBottom derives from it: 113
     * normally, 95 in flights, which leaves room for the upper button row at FLY 97.
     */
    private static final int BY = 115, BH = 16;
    // Status line under the list, above the inventory block.
    private static final int STATUS_Y = 133;

    // Sprites below the frame in the texture.
    private static final int SPR_V = 232;
    /**
     * The sprite offsets follow each other along one row: 0 plus width 9 gives 9, then 18, then 18
     * plus 16 gives 34, then 41, then 50.
     */
    private static final int ARROW_U = 0;      // recipe arrow, 9x7, lit
    private static final int ARROW_OFF_U = 9;  // same, unlit
    private static final int BADGE_U = 18;     // 16x16 badge
    private static final int LOCK_U = 34;      // 7x9 level lock
    private static final int CHECK_U = 41;     // 9x7 done marker
    private static final int KNOB_U = 50;      // 4x12 scroll knob

    // Buttons.
    private static final int BTN_TRADE = 0, BTN_CONTRACT = 1, BTN_DROP = 2;
    /**
     * Tab ids share the action switch with the button ids 0 to 2 and the flight ids 3 to 6, so all
     * must stay distinct.
     */
    private static final int TAB_DEALS = 10, TAB_CONTRACTS = 11;

    private static final int RESULT_TICKS = 100;  // how long a result line stays

    // Ticks to wait for the state before asking the server for it.
    private static final int ASK_AFTER = 20;

    /**
     * Default text colour for the dawn timer, the inventory label and the status line when no
     * result is showing.
     */
    private static final int TEXT_DARK = 0x404040;

    // Title colours of the seven reputation levels.
    private static final int[] LEVEL_COLOURS = {
            0xFF5A50, 0xFF8A70, 0xC8D0D8, 0x9AD8FF, 0x7CF0B0, 0x5AE66E, 0xFFD060
    };

    /** One offer in the deals list. */
    private static final class Row {
        /**
         * Looked up by key from the offer table; parse drops an entry whose key is unknown.
         */
        TradeOfferSC offer;
        /**
         * Amount of each ingredient per run. parse keeps it the same length as offer.in, so have,
         * n and offer.in share their indices.
         */
        int[] n;
        int out;          // output size sent by the server
        int left;         // runs left
        int why;          // 0 = open, else the refusal code
        /**
         * Refilled by countHave each tick and after each parse, and starts as all zeros.
         */
        int[] have;       // stock on hand, per ingredient
        /**
         * Stays -1 for a non-service offer or when TradeServicesSC.slot finds nothing; canOnce
         * rejects a service while it is negative.
         */
        int slot = -1;    // the player slot a service works on
    }

    /**
     * One entry in the contracts list: a contract from the board or open list, or the anchor row
     * that parse adds after them.
     */
    private static final class CRow {
        ContractTableSC.Contract c;
        /**
         * For the anchor row st holds the server's anchor value, shown as open, yours, paid or
         * other for 0 to 3.
         */
        int st;           // 0 = free, 1 = taken, 2 = done
        /**
         * Server-reported progress, compared with the contract's target for jobs that need no
         * hand-in item.
         */
        int progress;
        boolean anchor;   // the settlement's anchor contract
        int have;         // matching items on hand
    }

    /**
     * Its entity id filters every incoming state and result, and the cached data under that id is
     * forgotten when the screen closes.
     */
    protected final EntityTunerSC tuner;
    private final List<Row> rows = new ArrayList<Row>();
    private final List<CRow> crows = new ArrayList<CRow>();
    /**
     * False until the first state for this tuner is parsed. It keeps the wait message in the list
     * and drives the single delayed request in the tick method.
     */
    private boolean has;
    private boolean enemy;
    private boolean contractsTab;
    /**
     * level and cLevel default to 2 and 3 until the server sends them. chips and taken feed the
     * daily counters on the status line, shown against 64 and 3.
     */
    private int rep, level = 2, chips, sname, taken, anchor, cLevel = 3;
    /**
     * Day of the last parsed state; the tick method asks again when the world day differs.
     */
    private long stateDay = -1;
    /**
     * Last sequence numbers seen, starting at -1 so the first sequence read counts as new unless
     * it is -1 itself. waited counts ticks spent without state.
     */
    private int seenState = -1, seenResult = -1, waited;
    /**
     * Selections index rows and crows and become -1 when their list is empty. scroll and cscroll
     * are the first visible list rows.
     */
    private int sel, csel, scroll, cscroll;

    // Last result
    private String resultText = "";
    /**
     * resultTicks counts down each tick, and the status line shows resultText in resultColour
     * while it is above zero.
     */
    private int resultColour, resultTicks;

    /**
     * Built in the init method; tradeBtn is null before that, which updateButtons checks before
     * touching any button.
     */
    private GuiButton tradeBtn, contractBtn, dropBtn, dealsTab, contractsTabBtn;

    /**
     * Builds the container for the player and tuner, then sets the screen's width and height
     * fields to W and H.
     */
    public GuiTradeSC(EntityPlayer player, EntityTunerSC tuner) {
        super(new ContainerTradeSC(player, tuner));
        this.tuner = tuner;
        field_146999_f = W;
        field_147000_g = H;
    }

    private boolean elder() {
        return tuner.kind() == NpcKindSC.ELDER;
    }

    private boolean dispatcher() {
        return tuner.kind() == NpcKindSC.DISPATCHER;
    }

    // The tabs exist whenever a dispatcher has anything on its deals list
    private boolean dispatcherTabs() {
        // A dispatcher with no deals shows no tabs and stays on flights, since flights() is also
        // true when rows is empty.
        return dispatcher() && !rows.isEmpty();
    }

    private boolean flights() {
        // flightsTab starts true, so a dispatcher opens on flights; once rows empties, flights
        // shows whatever the tab flag says.
        return dispatcher() && (flightsTab || rows.isEmpty());
    }

    // The details panel starts below the tabs when there are tabs.
    private int detailsY() {
        // 37 is TAB_Y 19 plus TAB_H 16 plus a 2-pixel gap, so the panel starts just below the
        // tabs.
        return elder() || dispatcherTabs() ? 37 : LY;
    }

    // Flights keeps room for the buy and round trip buttons under the details
    private int detailsBottom() {
        // 95 in flights keeps two pixels above the buy and round trip buttons at FLY 97; 113
        // otherwise sits just above the action buttons at 115.
        return flights() ? BY - 20 : BY - 2;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void func_73866_w_() {
        // Rebuilds every button from scratch, so the list is cleared first to avoid adding a
        // second set on each rebuild.
        super.func_73866_w_();
        field_146292_n.clear();
        // Absolute screen position of the action area: the frame origin plus the details panel's x
        // and the button row's y.
        int bx = field_147003_i + RX, by = field_147009_r + BY;
        // Trade, take and drop share the same spot; updateButtons shows only those of the current
        // mode. Take and drop are 38-pixel halves with drop starting 40 pixels in.
        tradeBtn = new TextFitSC.Button(BTN_TRADE, bx, by, RW, BH, Lang.tr("sc.trade.btn.trade"));
        contractBtn = new TextFitSC.Button(BTN_CONTRACT, bx, by, 38, BH, Lang.tr("sc.trade.btn.take"));
        dropBtn = new TextFitSC.Button(BTN_DROP, bx + 39 + 1, by, 38, BH, Lang.tr("sc.trade.btn.drop"));
        field_146292_n.add(tradeBtn);
        field_146292_n.add(contractBtn);
        field_146292_n.add(dropBtn);
        // Elders get deal and contract tabs above the details.
        if (elder()) {
            // A single chip stack serves as the deals tab icon.
            ItemStack chip = SettlementItemsSC.chips(1);
            dealsTab = new TextFitSC.Tab(TAB_DEALS, bx, field_147009_r + TAB_Y, 38, TAB_H, chip,
                    Lang.tr("sc.trade.tab.deals"), Lang.tr("sc.trade.tab.deals"));
            contractsTabBtn = new TextFitSC.Tab(TAB_CONTRACTS, bx + 39 + 1, field_147009_r + TAB_Y, 38, TAB_H,
                    new ItemStack(Items.field_151121_aF), Lang.tr("sc.trade.tab.contracts"), Lang.tr("sc.trade.tab.contracts"));
            field_146292_n.add(dealsTab);
            field_146292_n.add(contractsTabBtn);
        }
        // Dispatcher tabs reuse the dealsTab field and put a flights tab where elders have
        // contracts, so contractsTabBtn stays null for dispatchers.
        if (dispatcher()) {
            int half = 38;
            // Flight buttons: buy and round trip above, friend and go below.
            buyBtn = new TextFitSC.Button(FL_BUY, bx, field_147009_r + FLY, half, BH, Lang.tr("sc.flight.buy"));
            roundBtn = new TextFitSC.Button(FL_ROUND, bx + 39 + 1, field_147009_r + FLY, half, BH, Lang.tr("sc.flight.round"));
            friendBtn = new TextFitSC.Button(FL_FRIEND, bx, by, half, BH, Lang.tr("sc.flight.friend"));
            goBtn = new TextFitSC.Button(FL_GO, bx + 39 + 1, by, half, BH, Lang.tr("sc.flight.go"));
            field_146292_n.add(buyBtn);
            field_146292_n.add(roundBtn);
            field_146292_n.add(friendBtn);
            field_146292_n.add(goBtn);
            // deals and flights tabs
            dealsTab = new TextFitSC.Tab(TAB_DEALS, bx, field_147009_r + TAB_Y, half, BH, SettlementItemsSC.chips(1),
                    Lang.tr("sc.trade.tab.deals"), Lang.tr("sc.trade.tab.deals"));
            flightsTabBtn = new TextFitSC.Tab(TAB_FLIGHTS, bx + 39 + 1, field_147009_r + TAB_Y, half, BH,
                    new ItemStack(Items.field_151079_bi), Lang.tr("sc.flight.tab"), Lang.tr("sc.flight.tab"));
            field_146292_n.add(dealsTab);
            field_146292_n.add(flightsTabBtn);
        }
        // Reads any state already cached for this tuner, so a reopened screen can fill its lists
        // at once, then sets the buttons to match.
        pickUp();
        pickUpFlights();
        updateButtons();
    }

    @Override
    public void func_73876_c() {
        // Per-tick work: close when the tuner is gone, take in new state, ask for missing or stale
        // state, run the flight clock, recount items and age the result.
        super.func_73876_c();
        // A dead or missing tuner closes the screen through the player, and the rest of the tick
        // is skipped.
        if (tuner == null || tuner.field_70128_L) {
            field_146297_k.field_71439_g.func_71053_j();
            return;
        }
        pickUp();
        // The request goes out once, exactly when waited reaches 20; waited keeps rising after
        // that, so it never equals ASK_AFTER again.
        if (!has && ++waited == ASK_AFTER) SettleNetSC.sendToServer(5, new NBTTagCompound());
        // a day passing may have brought new deals or jobs
        if (has && field_146297_k.field_71441_e != null
                && SettlementSC.day(field_146297_k.field_71441_e) != stateDay) {
            // stateDay is updated before sending, so one day change brings one request.
            // Dispatchers also ask for their flight state.
            stateDay = SettlementSC.day(field_146297_k.field_71441_e);
            SettleNetSC.sendToServer(5, new NBTTagCompound());
            if (dispatcher()) SettleNetSC.sendToServer(7, new NBTTagCompound());
        }
        if (dispatcher()) flightTick();
        countHave();
        if (resultTicks > 0) resultTicks--;
        updateButtons();
    }

    /**
     * At an embassy the reward is passed through ReputationSC.gainUnder with the current
     * reputation and the 599 ceiling; elsewhere the full amount is returned.
     */
    private int gainHere(int full) {
        return SettlementClientSC.embassy(tuner) ? ReputationSC.gainUnder(rep, full, 599) : full;
    }

    // The reputation a reward gives, noting when the embassy ceiling cuts it.
    private String gainArg(int amount) {
        int eff = gainHere(amount);
        // Gives the capped message with the effective gain when the ceiling lowers it, otherwise
        // the plain amount as text.
        return eff < amount ? Lang.tr("sc.trade.rep.capped", eff, 599) : String.valueOf(amount);
    }

    /**
     * Keeps the dispatcher's flight state moving between server updates: pending requests, the
     * local phase clock, the friend poll, confirmation expiry and the chip count.
     */
    private void flightTick() {
        pickUpFlights();
        if (!fhas && ++fwaited == ASK_AFTER) SettleNetSC.sendToServer(7, new NBTTagCompound());
        // Run the phase by our own clock between state updates.
        if (fticks > 0) fticks--;
        else if (fphase != 0) {
            // Phases step 1, 2, 3, then back to 0, each starting with
            // TileEntityEmbassyRingSC.length of the new phase. Phase 0 with no ticks left stays
            // idle. For example, when phase 2 runs out, phase 3 begins with length(3) ticks.
            fphase = fphase == 3 ? 0 : fphase + 1;
            fticks = TileEntityEmbassyRingSC.length(fphase);
            refreshIn = ASK_AFTER;  // and ask the server once it rolls over
        }
        // a guarantor's friend list is polled while flights is showing
        if (refreshIn > 0 && --refreshIn == 0) {
            SettleNetSC.sendToServer(7, new NBTTagCompound());
        } else if (fhas && guarantor && flights() && ++fpoll >= 40) {
            fpoll = 0;
            SettleNetSC.sendToServer(7, new NBTTagCompound());
        }
        // When the countdown reaches zero the armed button and stored request are dropped, so the
        // next click sends a new request.
        if (confirmTicks > 0 && --confirmTicks == 0) {  // the second click expired
            confirmBtn = -1;
            confirmReq = null;
        }
        // Chips the player carries across the main inventory, used to enable buttons and colour
        // prices. With no player a null inventory is counted.
        myChips = TradeOfferSC.Ingredient.chips(1).countIn(
                field_146297_k.field_71439_g == null ? null : field_146297_k.field_71439_g.field_71071_by.field_70462_a);
    }

    /**
     * Same sequence check as pickUp, for the flight state and flight results; only a dispatcher
     * reads them.
     */
    private void pickUpFlights() {
        if (!dispatcher()) return;
        int seq = TradeClientSC.flightStateSeq();
        if (seq != seenFState) {
            seenFState = seq;
            NBTTagCompound s = TradeClientSC.flightState();
            if (s != null && s.func_74762_e("tuner") == tuner.func_145782_y()) parseFlights(s);
        }
        seq = TradeClientSC.flightResultSeq();
        if (seq != seenFResult) {
            seenFResult = seq;
            NBTTagCompound r = TradeClientSC.flightResult();
            if (r != null && r.func_74762_e("tuner") == tuner.func_145782_y()) answerFlight(r);
        }
    }

    // Reads the dispatcher's flight state.
    private void parseFlights(NBTTagCompound s) {
        // fmax uses the server's value when present, otherwise EmbassyRulesSC.flightsPerDay.
        fplace = s.func_74771_c("place");
        fleft = s.func_74762_e("left");
        fmax = s.func_74764_b("max") ? s.func_74762_e("max") : EmbassyRulesSC.flightsPerDay();
        guarantor = s.func_74767_n("guarantor");
        guarLeft = s.func_74762_e("guarLeft");
        // The ride list is rebuilt from each state, so rides the server no longer sends disappear.
        frows.clear();
        net.minecraft.nbt.NBTTagList l = s.func_150295_c("rides", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound e = l.func_150305_b(i);
            FRow r = new FRow();
            r.ride = e.func_74771_c("r");
            r.target = e.func_74762_e("t");
            r.name = e.func_74762_e("n");
            r.embassy = e.func_74767_n("e");
            r.xz = e.func_74767_n("xz");
            r.x = e.func_74762_e("x");
            r.z = e.func_74762_e("z");
            r.price = e.func_74762_e("p");
            r.round = e.func_74762_e("o");
            r.guar = e.func_74762_e("g");
            r.code = e.func_74771_c("c");
            // skip rides this build does not know
            if (EmbassyRulesSC.valid(r.ride)) frows.add(r);
        }
        // backId -1 means no way back is held; it is set only when the state carries a back
        // compound.
        backId = -1;
        if (s.func_150297_b("back", 10)) {
            NBTTagCompound b = s.func_74775_l("back");
            backId = b.func_74762_e("e");
            backDays = b.func_74762_e("d");
        }
        // talonRide -1 means no talon. The other talon fields keep old values when absent, but
        // each reader checks talonRide first.
        talonRide = -1;
        talonGift = false;
        if (s.func_150297_b("talon", 10)) {
            NBTTagCompound t = s.func_74775_l("talon");
            talonRide = t.func_74762_e("r");
            talonHere = t.func_74767_n("here");
            talonGift = t.func_74767_n("g");
            talonSoldAt = t.func_74762_e("sn");
            talonSoldAtEmbassy = t.func_74767_n("se");
        }
        // The server's phase, ticks and pass count replace the local clock, which carries on from
        // here.
        fphase = s.func_74771_c("phase");
        fticks = s.func_74762_e("ticks");
        fpass = s.func_74762_e("pass");
        // an authoritative clock: let the local one carry on from here
        refreshIn = 0;
        // Keeps the uid of the chosen friend so the choice follows that friend if the list is
        // reordered; if the uid is gone, the old index is clamped instead.
        String picked = friend >= 0 && friend < friends.size() ? friends.get(friend)[1] : "";
        friends.clear();
        friendLevels.clear();
        net.minecraft.nbt.NBTTagList f = s.func_150295_c("friends", 10);
        for (int i = 0; i < f.func_74745_c(); i++) {
            NBTTagCompound e = f.func_150305_b(i);
            friends.add(new String[]{e.func_74779_i("n"), e.func_74779_i("u")});
            friendLevels.add(Integer.valueOf(e.func_74771_c("l")));
            if (e.func_74779_i("u").equals(picked)) friend = i;
        }
        // Clamps the index into the new list, or sets it to 0 when the list is empty. For example,
        // a list shrinking from 4 to 2 with friend 3 gone gives index 1.
        friend = friends.isEmpty() ? 0 : Math.max(0, Math.min(friends.size() - 1, friend));
        fhas = true;
        // The max with 0 handles lists shorter than ROWS: 3 rides gives min(fscroll, -3), lifted
        // back to 0.
        fsel = clamp(fsel, frows.size());
        fscroll = Math.max(0, Math.min(fscroll, frows.size() - ROWS));
    }

    /**
     * Turns a flight result into status text and colour. Code 16 arms a confirmation, 0 is
     * success, and any other code shows its refusal text.
     */
    private void answerFlight(NBTTagCompound r) {
        int code = r.func_74762_e("code");
        String text;
        int colour;
        if (code == 16) {
            // confirmation needed: the button turns into confirm for a few seconds
            boolean armour = r.func_74767_n("noArmour"), capsule = r.func_74767_n("noCapsule");
            String what = Lang.tr(armour && capsule ? "sc.flight.warn.both"
                    : armour ? "sc.flight.warn.armour" : "sc.flight.warn.capsule");
            String friendName = r.func_74779_i("friend");
            text = friendName.isEmpty() ? Lang.tr("sc.flight.warn", what)
                    : Lang.tr("sc.flight.warn.friend", friendName, what);
            colour = 0x9A5A00;
            // The confirmation is tied to the button and request that were last sent, so pressing
            // that button again resends the same request with confirm set.
            confirmBtn = lastBtn;
            confirmReq = lastReq;
            // Math.max(20, 90) gives a 90-tick window for the second click.
            confirmTicks = Math.max(ASK_AFTER, 90);
        } else if (code == 0) {
            // Place 0 is the ring, anything else the dock, for both the boarding and bought
            // messages.
            boolean ring = r.func_74771_c("place") == 0;
            String chips = String.valueOf(r.func_74762_e("chips"));
            if (r.func_74767_n("go")) {
                text = Lang.tr(ring ? "sc.flight.boarding.ring" : "sc.flight.boarding.dock");
            } else if (r.func_74767_n("decline")) {
                // sentGiveBack was recorded when the decline was sent, so the answer can tell a
                // refund from a plain decline; it is cleared once used.
                text = sentGiveBack ? Lang.tr("sc.flight.refund", chips)
                        : Lang.tr("sc.flight.declined");
                sentGiveBack = false;
            } else if (!r.func_74779_i("friend").isEmpty()) {
                text = Lang.tr("sc.flight.bought.friend", r.func_74779_i("friend"), chips);
            } else {
                text = Lang.tr(ring ? "sc.flight.bought.ring" : "sc.flight.bought.dock",
                        Lang.tr(EmbassyRulesSC.rideKey(r.func_74762_e("ride"))), chips);
            }
            colour = 0x1E7A2E;
            // A success or refusal ends any pending confirmation.
            confirmTicks = 0;
            confirmBtn = -1;
        } else {
            text = Lang.tr(EmbassyRulesSC.refuseKey(code));
            colour = 0xA02018;
            confirmTicks = 0;
            confirmBtn = -1;
        }
        resultText = text;
        resultColour = colour;
        // A warning has to outlast the confirmation, or the second click never comes
        resultTicks = Math.max(RESULT_TICKS, confirmTicks);
    }

    /**
     * Takes in a new trade state or result when its sequence has moved.
     */
    private void pickUp() {
        int seq = TradeClientSC.stateSeq();
        if (seq != seenState) {
            seenState = seq;
            NBTTagCompound s = TradeClientSC.state();
            // A tag for another tuner still advances seenState, so it is not read again on later
            // ticks.
            if (s != null && s.func_74762_e("tuner") == tuner.func_145782_y()) parse(s);
        }
        seq = TradeClientSC.resultSeq();
        if (seq != seenResult) {
            seenResult = seq;
            NBTTagCompound r = TradeClientSC.result();
            // Only answer for this tuner
            if (r != null && r.func_74762_e("tuner") == tuner.func_145782_y()) answer(r);
        }
    }

    /**
     * Rebuilds the deals and contracts from a state tag and resets selections and scroll to fit
     * the new sizes.
     */
    private void parse(NBTTagCompound s) {
        rep = s.func_74762_e("rep");
        level = s.func_74771_c("level");
        enemy = s.func_74767_n("enemy");
        chips = s.func_74762_e("chips");
        sname = s.func_74762_e("sname");
        rows.clear();
        net.minecraft.nbt.NBTTagList l = s.func_150295_c("offers", 10);
        for (int i = 0; i < l.func_74745_c(); i++) {
            NBTTagCompound e = l.func_150305_b(i);
            TradeOfferSC o = TradeTableSC.byKey(e.func_74779_i("k"));
            int[] n = e.func_74759_k("n");
            // Skipping unknown keys and count mismatches keeps n, have and offer.in aligned, which
            // canOnce, maxTimes and the drawing rely on.
            if (o == null || n.length != o.in.length) continue;
            Row r = new Row();
            r.offer = o;
            r.n = n;
            // without "o" the offer's own output count is used
            r.out = e.func_74764_b("o") ? e.func_74762_e("o") : (o.out == null ? 0 : o.out.count);
            r.left = e.func_74762_e("left");
            r.why = e.func_74771_c("why");
            // Starts at zero; countHave at the end of parse fills it.
            r.have = new int[n.length];
            rows.add(r);
        }
        crows.clear();
        // Only tuners with a job board send one
        if (s.func_74764_b("board")) {
            // Contracts from board come first, then those from open, in the order the server sent
            // them.
            for (String list : new String[]{"board", "open"}) {
                net.minecraft.nbt.NBTTagList b = s.func_150295_c(list, 10);
                for (int i = 0; i < b.func_74745_c(); i++) {
                    NBTTagCompound e = b.func_150305_b(i);
                    ContractTableSC.Contract c = ContractTableSC.byKey(e.func_74779_i("k"));
                    if (c == null) continue;
                    CRow r = new CRow();
                    r.c = c;
                    r.st = e.func_74771_c("st");
                    r.progress = e.func_74762_e("p");
                    crows.add(r);
                }
            }
            taken = s.func_74762_e("taken");
            anchor = s.func_74771_c("anchor");
            // Without cLevel the level needed to take a contract stays 3.
            cLevel = s.func_74764_b("cLevel") ? s.func_74771_c("cLevel") : 3;
            // The anchor contract, unless the server says there is none.
            if (!s.func_74767_n("noAnchor")) {
                // The anchor row is added last, so it appears at the end of the contracts list.
                CRow a = new CRow();
                a.c = ContractTableSC.ANCHOR_CONTRACT;
                a.anchor = true;
                a.st = anchor;
                crows.add(a);
            }
        }
        // a day rolling over may have brought new deals, keep watching it
        stateDay = field_146297_k.field_71441_e == null ? -1 : SettlementSC.day(field_146297_k.field_71441_e);
        has = true;
        // Example: sel 5 with 3 rows becomes 2, and with no rows it becomes -1. With 8 rows,
        // scroll is held to at most 2.
        sel = clamp(sel, rows.size());
        csel = clamp(csel, crows.size());
        scroll = Math.max(0, Math.min(scroll, rows.size() - ROWS));
        cscroll = Math.max(0, Math.min(cscroll, crows.size() - ROWS));
        // Fills have right away, so the first frame after a parse shows the correct counts.
        countHave();
    }

    private static int clamp(int i, int size) {
        // Example: i 7 with size 4 gives 3, i -2 gives 0, and size 0 gives -1 whatever i is.
        return size == 0 ? -1 : Math.max(0, Math.min(size - 1, i));
    }

    /**
     * Turns a trade or contract result into status text and colour. kind 1 is a trade; 2, 3 and 4
     * come from the contract buttons.
     */
    private void answer(NBTTagCompound r) {
        int code = r.func_74762_e("code");
        int done = r.func_74762_e("done"), kind = r.func_74762_e("kind");
        String text;
        boolean good;
        // A trade that ran at least once counts as done, with the reason it stopped
        if (kind == 1 && done > 0) {
            TradeOfferSC o = TradeTableSC.byKey(r.func_74779_i("key"));
            text = Lang.tr(o != null && o.service() ? "sc.trade.service.done" : "sc.trade.done", done);
            // Codes 0 and 6 add no reason; any other code tells why the runs stopped early.
            if (code != 0 && code != 6) text += " - " + reason(code);
            good = true;
        } else if (code == 15) {
            text = Lang.tr("sc.trade.result.partial", done);
            good = true;
        } else if (code == 0) {
            // On success, kind 2 reads taken, 4 dropped, and anything else handed in.
            String k = kind == 2 ? "sc.contract.taken"
                    : kind == 4 ? "sc.contract.dropped" : "sc.contract.handedIn";
            text = Lang.tr(k);
            good = true;
        } else {
            text = reason(code);
            good = false;
        }
        resultText = text;
        resultColour = good ? 0x1E7A2E : 0xA02018;
        resultTicks = RESULT_TICKS;
    }

    private static String reason(int code) {
        // Code 22 gets its own message naming the 599 ceiling. Other codes index RESULT_KEYS, and
        // an out-of-range code falls back to key 1.
        if (code == 22) return Lang.tr("sc.trade.refuse.ceiling", 599);
        String[] keys = TradeServerSC.RESULT_KEYS;
        return Lang.tr("sc.trade.result." + keys[code >= 0 && code < keys.length ? code : 1]);
    }

    // Counts what the player holds of each ingredient, and which slot a service works on.
    private void countHave() {
        ItemStack[] inv = field_146297_k.field_71439_g == null ? null
                : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        // -1 when there is no player; otherwise the value is passed to TradeServicesSC.slot to
        // pick the slot a service works on.
        int held = field_146297_k.field_71439_g == null ? -1 : field_146297_k.field_71439_g.field_71071_by.field_70461_c;
        for (Row r : rows) {
            for (int k = 0; k < r.n.length; k++) r.have[k] = r.offer.in[k].countIn(inv);
            r.slot = r.offer.service() ? TradeServicesSC.slot(inv, held, r.offer) : -1;
        }
        // the anchor has nothing to hand in
        for (CRow r : crows) {
            TradeOfferSC.Ingredient in = r.anchor ? null : r.c.handIn();
            r.have = in == null ? 0 : in.countIn(inv);
        }
    }

    // Whether the player could run this offer once, as far as the client can tell.
    private static boolean canOnce(Row r) {
        // An offer the server refuses, or a service with no item to work on, fails before any
        // count is checked.
        if (r.why != 0 || r.offer.service() && r.slot < 0) return false;
        // Each ingredient must be held in at least its per-run amount.
        for (int k = 0; k < r.n.length; k++) if (r.have[k] < r.n[k]) return false;
        return true;
    }

    // How many runs the stock and the player's items allow, at most 64
    private static int maxTimes(Row r) {
        if (!canOnce(r)) return 0;
        // Example: left 10, n {2, 3} and have {9, 30} give min(10, 9/2 = 4, 30/3 = 10) = 4 runs.
        int m = Math.min(r.left, 64);
        // Math.max(1, ...) keeps an amount of 0 from dividing by zero.
        for (int k = 0; k < r.n.length; k++) m = Math.min(m, r.have[k] / Math.max(1, r.n[k]));
        return m;
    }

    /**
     * Sets visibility, labels and enabling for all buttons from the current mode and selection.
     */
    private void updateButtons() {
        if (tradeBtn == null) return;
        // each mode owns the bottom of the panel: buy or take, plus drop
        boolean deals = !contractsTab && !flights();
        flightButtons();
        tradeBtn.field_146125_m = deals;
        // r is null when nothing is selected or deals is not showing, which disables trade.
        Row r = deals && sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        tradeBtn.field_146124_l = r != null && canOnce(r);
        // Take and drop show only on the contracts tab and never in flights.
        contractBtn.field_146125_m = dropBtn.field_146125_m = contractsTab && !flights();
        CRow c = contractsTab && csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
        // take is true only for a free, non-anchor contract; otherwise the same button hands in.
        boolean take = c != null && !c.anchor && c.st == 0;
        contractBtn.field_146126_j = Lang.tr(take ? "sc.trade.btn.take" : "sc.trade.btn.turnIn");
        // the anchor is not gated by level
        contractBtn.field_146124_l = c != null && (take ? taken < 3 && level >= cLevel : canTurnIn(c));
        // Only a taken, non-anchor contract can be dropped.
        dropBtn.field_146124_l = c != null && !c.anchor && c.st == 1;
        // contractsTabBtn exists only for elders, so this block runs only for them; the tab
        // already showing is the one disabled.
        if (dealsTab != null && contractsTabBtn != null) {
            dealsTab.field_146124_l = contractsTab;
            contractsTabBtn.field_146124_l = !contractsTab;
        }
    }

    // Visibility, labels and enabled state of the flight buttons and tabs.
    private void flightButtons() {
        // buyBtn is built only for dispatchers, so for other kinds this returns at once.
        if (buyBtn == null) return;
        boolean fl = flights();
        buyBtn.field_146125_m = friendBtn.field_146125_m = roundBtn.field_146125_m = goBtn.field_146125_m = fl;
        // the tabs belong to the dispatcher, not to flights
        if (dealsTab != null && flightsTabBtn != null) {
            // The tabs show only when the deals list is not empty; the tab for the mode showing is
            // disabled.
            dealsTab.field_146125_m = flightsTabBtn.field_146125_m = dispatcherTabs();
            dealsTab.field_146124_l = fl;
            flightsTabBtn.field_146124_l = !fl;
        }
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        // A ride is open when state has arrived and its code is 0.
        boolean open = fhas && r != null && r.code == 0;
        boolean back = r != null && r.ride == 5;
        // A talon held here turns the left button into decline or give back.
        buyBtn.field_146126_j = Lang.tr(declining() ? "sc.flight.decline"
                : givingBack() ? "sc.flight.giveback" : back ? "sc.flight.useBack" : "sc.flight.buy");
        // Decline and give back are enabled whatever is selected. Otherwise an open ride needs the
        // way back, or chips at least equal to the price.
        buyBtn.field_146124_l = declining() || givingBack()
                || open && (back || myChips >= r.price);
        // no round trip while a way back is held
        roundBtn.field_146126_j = Lang.tr("sc.flight.round");
        // Round trip needs a round price above zero, enough chips for it, and no way back held.
        roundBtn.field_146124_l = open && r.round > 0 && myChips >= r.round && backId < 0;
        friendBtn.field_146126_j = Lang.tr("sc.flight.friend");
        // Sending a friend needs an outbound ride, guarantor standing with uses left, at least one
        // friend, a guarantee price above zero and the chips for it.
        friendBtn.field_146124_l = fhas && r != null
                && EmbassyRulesSC.outbound(r.ride) && guarantor && guarLeft > 0 && !friends.isEmpty()
                && r.guar > 0 && myChips >= r.guar;
        // no boarding while the ring cools down
        goBtn.field_146126_j = Lang.tr("sc.flight.go");
        // Go needs a talon held here and a phase other than 3.
        goBtn.field_146124_l = fhas && talonRide >= 0 && talonHere && fphase != 3;
        // while a confirmation is pending the warned button reads confirm
        if (confirmTicks > 0 && confirmBtn >= 0) {
            // The armed button is relabelled confirm and enabled, whatever the checks above
            // decided. Go has no mapping here, so an armed go keeps its label.
            GuiButton b = confirmBtn == FL_BUY ? buyBtn : confirmBtn == FL_ROUND ? roundBtn
                    : confirmBtn == FL_FRIEND ? friendBtn : null;
            if (b != null) {
                b.field_146126_j = Lang.tr("sc.flight.confirm");
                b.field_146124_l = true;
            }
        }
    }

    // A talon held here: a gift is declined, a bought one given back.
    private boolean declining() {
        return fhas && talonRide >= 0 && talonHere && talonGift;
    }

    private boolean givingBack() {
        return fhas && talonRide >= 0 && talonHere && !talonGift;
    }

    // Can this contract be turned in from here?
    private static boolean canTurnIn(CRow c) {
        // The anchor hands in only while its state is 1, with no item or progress check.
        if (c.anchor) return c.st == 1;
        if (c.st != 1) return false;
        // A taken contract with a hand-in item needs at least one matching item carried; one
        // without needs progress at or past its target.
        return c.c.handIn() != null ? c.have > 0 : c.progress >= c.c.target;
    }

    @Override
    protected void func_146284_a(GuiButton b) {
        NBTTagCompound d = new NBTTagCompound();
        switch (b.field_146127_k) {
            case TAB_DEALS:
            case TAB_CONTRACTS:
            case TAB_FLIGHTS:
                // Both flags come from the pressed tab, so the deals tab clears both and each
                // other tab sets only its own.
                contractsTab = b.field_146127_k == TAB_CONTRACTS;
                flightsTab = b.field_146127_k == TAB_FLIGHTS;
                updateButtons();
                return;
            case BTN_TRADE:
                if (sel >= 0 && sel < rows.size()) {
                    d.func_74778_a("key", rows.get(sel).offer.key);
                    // Shift asks for up to 64 runs, a plain click for one.
                    d.func_74768_a("times", func_146272_n() ? 64 : 1);
                    SettleNetSC.sendToServer(1, d);
                }
                return;
            case BTN_CONTRACT:
            case BTN_DROP:
                if (csel < 0 || csel >= crows.size()) return;
                CRow c = crows.get(csel);
                d.func_74778_a("key", c.c.key);
                // Drop sends kind 4. The anchor or a contract already taken sends kind 3 to hand
                // in, and a free contract sends kind 2 to take it.
                int kind = b.field_146127_k == BTN_DROP ? 4
                        : c.anchor || c.st != 0 ? 3
                        : 2;
                SettleNetSC.sendToServer(kind, d);
                return;
            case FL_BUY:
            case FL_ROUND:
            case FL_FRIEND:
            case FL_GO:
                flightAction(b.field_146127_k);
                return;
            default:
        }
    }

    // A pending confirmation resends the warned request; otherwise a new one is built.
    private void flightAction(int id) {
        if (id == confirmBtn && confirmTicks > 0 && confirmReq != null) {
            // The stored request is resent with confirm set to true, and the pending state is
            // cleared so another click builds a new request.
            NBTTagCompound d = (NBTTagCompound) confirmReq.func_74737_b();
            d.func_74757_a("confirm", true);
            confirmTicks = 0;
            confirmBtn = -1;
            send(id, d);
            return;
        }
        NBTTagCompound d = new NBTTagCompound();
        // Go carries only its flag; the server decides which held talon it uses.
        if (id == FL_GO) {
            d.func_74757_a("go", true);
            send(id, d);
            return;
        }
        // One talon held: BUY reads DECLINE because that is what it now means.
        if (id == FL_BUY && (declining() || givingBack())) {
            // Records whether this decline gives a bought talon back, so the answer can pick
            // refund or declined text.
            sentGiveBack = givingBack();
            d.func_74757_a("decline", true);
            send(id, d);
            return;
        }
        // A ride request carries ride, target, round flag, the chosen friend's uid (empty unless
        // the friend button was pressed) and confirm false.
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        if (r == null) return;
        d.func_74768_a("ride", r.ride);
        d.func_74768_a("target", r.target);
        d.func_74757_a("round", id == FL_ROUND);
        d.func_74778_a("friend", id == FL_FRIEND && friend >= 0 && friend < friends.size() ? friends.get(friend)[1] : "");
        d.func_74757_a("confirm", false);
        send(id, d);
    }

    /**
     * Every flight action goes out as message kind 6. The button and request are kept so that a
     * code 16 answer can arm them for confirmation.
     */
    private void send(int btn, NBTTagCompound d) {
        lastBtn = btn;
        lastReq = d;
        SettleNetSC.sendToServer(6, d);
    }

    @Override
    protected void func_73864_a(int mx, int my, int button) {
        super.func_73864_a(mx, my, button);
        // Flights has its own hit tests for the friend line and the ride list.
        if (flights()) {
            flightClick(mx, my, button);
            return;
        }
        // The extra 2 in y matches the drawn rows, which start at LY plus 2.
        int x = mx - field_147003_i - LX, y = my - field_147009_r - LY - 2;
        // A click on a list row selects it
        if (button == 0 && x >= 2 && x < LW - 8 && y >= 0 && y < ROWS * ROW_H) {
            int i = (contractsTab ? cscroll : scroll) + y / ROW_H;
            // Clicks below the last row are ignored and leave the selection as it was.
            if (i < (contractsTab ? crows.size() : rows.size())) {
                if (contractsTab) csel = i; else sel = i;
                field_146297_k.func_147118_V().func_147682_a(net.minecraft.client.audio.PositionedSoundRecord.func_147674_a(
                        new net.minecraft.util.ResourceLocation("gui.button.press"), 1.0F));
                updateButtons();
            }
            return;
        }
    }

    /**
     * Handles left clicks in flights: first the friend line in the details panel, then the ride
     * list.
     */
    private void flightClick(int mx, int my, int button) {
        if (button != 0) return;
        int rx = mx - field_147003_i, ry = my - field_147009_r;
        // The friend line cycles the friends
        if (friendLineY >= 0 && rx >= RX + 2 && rx < RX + RW - 2
                && ry >= friendLineY - 1 && ry < friendLineY + 9 && friends.size() > 1) {
            // Moves to the next friend and wraps: with 3 friends, index 2 goes back to 0.
            friend = (friend + 1) % friends.size();
            // changing the friend ends a pending confirmation
            confirmTicks = 0;
            field_146297_k.func_147118_V().func_147682_a(net.minecraft.client.audio.PositionedSoundRecord.func_147674_a(
                    new net.minecraft.util.ResourceLocation("gui.button.press"), 1.0F));
            updateButtons();
            return;
        }
        int x = rx - LX, y = ry - LY - 2;
        if (x >= 2 && x < LW - 8 && y >= 0 && y < ROWS * ROW_H) {
            // Same row maths as the deals list, against fscroll and frows.
            int i = fscroll + y / ROW_H;
            if (i < frows.size()) {
                fsel = i;
                // the second click belongs to the offer that was confirmed
                confirmTicks = 0;
                confirmBtn = -1;
                field_146297_k.func_147118_V().func_147682_a(net.minecraft.client.audio.PositionedSoundRecord.func_147674_a(
                        new net.minecraft.util.ResourceLocation("gui.button.press"), 1.0F));
                updateButtons();
            }
            return;
        }
    }

    @Override
    public void func_146274_d() {
        super.func_146274_d();
        int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        // Wheel up moves one row toward the top and down one toward the end, clamped to 0 and size
        // minus ROWS. With 9 rows the scroll runs from 0 to 3.
        if (wheel != 0 && flights()) fscroll = Math.max(0, Math.min(
                Math.max(0, frows.size() - ROWS), fscroll + (wheel > 0 ? -1 : 1)));
        else if (wheel != 0) {
            if (contractsTab) cscroll = Math.max(0, Math.min(
                    Math.max(0, crows.size() - ROWS), cscroll + (wheel > 0 ? -1 : 1)));
            else scroll = Math.max(0, Math.min(Math.max(0, rows.size() - ROWS), scroll + (wheel > 0 ? -1 : 1)));
        }
    }

    @Override
    public void func_146281_b() {
        super.func_146281_b();
        // Forget this tuner's cached trade data with the screen
        TradeClientSC.forget(tuner.func_145782_y());
    }

    //
    // Layout
    //

    @Override
    protected void func_146976_a(float partial, int mx, int my) {
        // Draws the frame from the texture, then the two hologram panels the foreground text sits
        // on.
        GL11.glColor4f(1F, 1F, 1F, 1F);
        field_146297_k.func_110434_K().func_110577_a(TEX);
        func_73729_b(field_147003_i, field_147009_r, 0, 0, W, H);
        // Hologram screens behind the list and the details
        GuiHoloSC.screen(field_147003_i + LX, field_147009_r + LY, LW, LH);
        // The details panel spans detailsY to detailsBottom: for an elder, 37 to 113, so 76
        // pixels.
        int dy = detailsY();
        GuiHoloSC.screen(field_147003_i + RX, field_147009_r + dy, RW, detailsBottom() - dy);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    @Override
    protected void func_146979_b(int mx, int my) {
        // The title reads name, bullet, kind; whether the tuner is at an embassy changes the kind
        // key.
        String name = NpcNamesSC.name(tuner.nameCode()).func_150260_c() + " \u2022 "
                + Lang.tr(tuner.kind().langKey(SettlementClientSC.embassy(tuner)));
        // Level name and reputation once state has arrived, an ellipsis before. Its width is
        // capped at 90, and the name gets 226 minus that.
        String lv = has ? levelName(level) + " \u2022 " + rep : "\u2026";
        int lvW = Math.min(90, field_146289_q.func_78256_a(lv));
        TextFitSC.draw(field_146289_q, name, 9, 6, 226 - lvW, 0xE6F0FA,
                field_147003_i, field_147009_r);
        // The level is clamped to 0 to 6 before indexing the seven title colours.
        TextFitSC.draw(field_146289_q, lv, 240 - lvW, 6, lvW,
                has ? LEVEL_COLOURS[Math.max(0, Math.min(6, level))] : 0x8898A8, field_147003_i, field_147009_r);
        TextFitSC.hover(field_147003_i + 4, field_147009_r + 4, 240, 11, titleTip());

        // The list
        friendLineY = -1;
        // friendLineY was reset to -1 just above, and only flightDetails sets it again, so a
        // friend line not drawn this frame cannot be clicked.
        if (flights()) drawFlights(mx, my);
        else if (!has) field_146289_q.func_78276_b(Lang.tr("sc.trade.wait"), LX + 6, LY + 6, 0x8898A8);
        else if (contractsTab) drawContracts(mx, my);
        else drawDeals(mx, my);

        // 24000 is used when there is no world.
        long ticks = field_146297_k.field_71441_e == null ? 24000 : SettlementSC.ticksToDawn(field_146297_k.field_71441_e);
        // Rounds up to whole seconds: 1210 ticks gives 1229/20 = 61 seconds, shown as 1:01.
        long secs = (ticks + 19) / 20;
        String dawn = Lang.tr("sc.trade.dawn", String.format("%d:%02d", secs / 60, secs % 60));
        int dawnW = field_146289_q.func_78256_a(dawn);
        field_146289_q.func_78276_b(dawn, 240 - dawnW, 133, TEXT_DARK);
        // The hover box starts at 240 minus the width, the same x where the timer is drawn.
        TextFitSC.hover(field_147003_i + 248 - 8 - dawnW, field_147009_r + 133, dawnW, 9, Lang.tr("sc.trade.dawn.tip"));
        // Status line: the last result, or the mode's daily count
        int colour = TEXT_DARK;
        String left;
        if (resultTicks > 0) {
            left = resultText;
            colour = resultColour;
        } else if (flights()) {
            left = flightStatus();
        } else if (contractsTab) {
            left = Lang.tr("sc.contract.takenToday", taken, 3);
        } else {
            left = Lang.tr("sc.trade.chipsToday", chips, 64);
        }
        // The status text may use the width left of the dawn timer, 226 minus its width.
        TextFitSC.draw(field_146289_q, left, 8, 133, 226 - dawnW, colour, field_147003_i, field_147009_r);
        field_146289_q.func_78276_b(Lang.tr("container.inventory"), 44, 145, TEXT_DARK);
        // Slot frames for the selected offer or contract go over the player inventory.
        frameTaken();
        GuiHoloSC.glint(LX, LY, LW, LH);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /**
     * Tooltip for the title: the settlement name or unbound, then level, reputation and price
     * multiplier once state has arrived.
     */
    private java.util.List<String> titleTip() {
        java.util.List<String> l = new java.util.ArrayList<String>();
        if (sname != 0) l.add(new ChatComponentTranslation("sc.settle.name",
                NpcNamesSC.name(sname)).func_150260_c());
        else l.add(Lang.tr("sc.trade.unbound"));
        if (has) l.add(Lang.tr("sc.trade.tip.level", levelName(level), rep,
                num(ReputationSC.priceMultiplier(level))));
        return l;
    }

    // Formats a multiplier with the language's decimal mark.
    private static String num(float v) {
        // Rounds to two decimals and drops the fraction of whole numbers: 1.25 gives "1.25", 2.0
        // gives "2". With "," as the decimal mark, 1.25 gives "1,25".
        float r = Math.round(v * 100F) / 100F;
        String s = r == (int) r ? String.valueOf((int) r) : String.valueOf(r);
        String mark = Lang.trOr("sc.num.decimal", ".");
        return mark.isEmpty() || ".".equals(mark) ? s : s.replace(".", mark);
    }

    private static String levelName(int level) {
        // The level is clamped into LEVEL_KEYS, so any int gives a name.
        return Lang.tr("sc.settle.rep." + ReputationSC.LEVEL_KEYS[
                Math.max(0, Math.min(ReputationSC.LEVEL_KEYS.length - 1, level))]);
    }

    /**
     * Draws the visible deal rows with their arrow, reward badge, title and a second line, then
     * the scrollbar and the details of the selected deal.
     */
    private void drawDeals(int mx, int my) {
        // An empty list shows the enemy message when the server marked the player an enemy,
        // otherwise the no-deals message.
        if (rows.isEmpty()) field_146289_q.func_78276_b(Lang.tr(enemy ? "sc.trade.result.enemy" : "sc.trade.none"),
                LX + 6, LY + 6, 0x8898A8);
        for (int i = 0; i < ROWS; i++) {
            int idx = scroll + i;
            if (idx >= rows.size()) break;
            Row r = rows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == sel, y, mx, my);

            // The arrow is lit while the offer is open
            boolean open = r.why == 0;
            bindTex();
            // The arrow sits between the two ingredient icons that drawIcons places at LX plus 3
            // and plus 20, and the output icon at LX plus 49.
            func_73729_b(LX + 2 + 36, y + 5, open ? ARROW_U : ARROW_OFF_U, SPR_V, 9, 7);
            // a reputation reward gets a badge
            if (r.offer.outKind == 1)
                func_73729_b(LX + 2 + 47, y + 1, BADGE_U, SPR_V, 16, 16);
            // Text starts at 75, right of the icons; 76 pixels wide ends at 151, before the
            // scrollbar at 153.
            int tx = 75, tw = 76;
            TextFitSC.draw(field_146289_q, Lang.tr(r.offer.langKey()), tx, y + 1, tw,
                    open ? 0xE6F0FA : 0x8898A8, field_147003_i, field_147009_r);
            // a level lock names the level needed
            if (r.why == 3) {
                bindTex();
                func_73729_b(tx, y + 9, LOCK_U, SPR_V, 7, 9);
                String sub = levelName(r.offer.minLevel);
                int col = 0xFFB040;
                TextFitSC.draw(field_146289_q, sub, tx + 9, y + 10, tw - 9, col,
                        field_147003_i, field_147009_r);
            } else {
                String sub;
                int col;
                if (r.why != 0) {
                    // Any other refusal code picks its row text from RESULT_KEYS, clamped into
                    // that array.
                    sub = Lang.tr("sc.trade.row." + TradeServerSC.RESULT_KEYS[Math.max(0,
                            Math.min(TradeServerSC.RESULT_KEYS.length - 1, r.why))]);
                    col = 0x8898A8;
                } else if (r.offer.service()) {
                    // a service names the item it would work on
                    ItemStack t = taken(r);
                    sub = t != null ? Lang.tr("sc.trade.service.row", t.func_82833_r())
                            : Lang.tr("sc.trade.row.noItem");
                    // A carried item is coloured by whether one run is possible now; a missing
                    // item gets the warning colour.
                    col = t != null ? (canOnce(r) ? 0x5AE66E : 0x6AA8C8) : 0xFFB040;
                } else {
                    sub = leftLine(r);
                    col = canOnce(r) ? 0x5AE66E : 0x6AA8C8;
                }
                TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, col, field_147003_i, field_147009_r);
            }
        }
        // Follows the deals scroll, and draws nothing while the list fits in ROWS.
        scrollbar(rows.size(), scroll);
        Row r = sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        if (r != null) dealDetails(r);
    }

    // How many runs are left, for the day or the period.
    private static String leftLine(Row r) {
        // Unlimited offers show no count. A global offer with a period over one day counts against
        // its limit per week, and the rest per day.
        if (r.offer.unlimited()) return Lang.tr("sc.trade.left.none");
        if (r.offer.global && r.offer.periodDays > 1)
            return Lang.tr("sc.trade.left.week", r.left, r.offer.limit);
        return Lang.tr("sc.trade.left.day", r.left, r.offer.limit);
    }

    /**
     * Fills the details panel for a normal deal: output, each ingredient as have/need, runs left,
     * then the reason it can't run if any.
     */
    private void dealDetails(Row r) {
        if (r.offer.service()) {
            serviceDetails(r);
            return;
        }
        // Uniform gutters
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = 111;
        TradeOfferSC o = r.offer;
        String out;
        int outCol = 0xE6F0FA;
        // A reputation reward is greyed when the gain here is zero or less, as at the embassy
        // ceiling.
        if (o.outKind == 1) {
            out = Lang.tr("sc.trade.out.rep", gainArg(o.outAmount));
            if (gainHere(o.outAmount) <= 0) outCol = 0x8898A8;
        } else {
            ItemStack s = outStack(r);
            out = s == null ? "?" : Lang.tr("sc.trade.count", s.field_77994_a, s.func_82833_r());
        }
        y = wrapped(out, x, y, w, outCol, 2);
        // Ingredients, green when the player has enough
        field_146289_q.func_78276_b(Lang.tr("sc.trade.give"), x, y, 0x6AA8C8);
        y += 10;
        for (int k = 0; k < o.in.length; k++) {
            ItemStack s = o.in[k].display();
            // Any-item ingredients use the offer's shared label when it has one; an ingredient
            // with no display stack shows its ore name.
            String name = o.in[k].any() && o.anyLangKey() != null ? Lang.tr(o.anyLangKey())
                    : (s == null ? o.in[k].ore : s.func_82833_r());
            String line = r.have[k] + "/" + r.n[k] + " " + name;
            TextFitSC.draw(field_146289_q, line, x, y, w,
                    r.have[k] >= r.n[k] ? 0x5AE66E : 0xFF5A50, field_147003_i, field_147009_r);
            y += 10;
        }
        TextFitSC.draw(field_146289_q, leftLine(r), x, y, w, 0x6AA8C8, field_147003_i, field_147009_r);
        y += 10;
        // The level lock is checked first, then the server's refusal, then a shortage the client
        // can see, which uses reason 6.
        String why = null;
        if (r.why == 3) why = Lang.tr("sc.trade.need.level", levelName(o.minLevel));
        else if (r.why != 0) why = reason(r.why);
        else if (!canOnce(r)) why = reason(6);
        // The reason gets as many lines as fit above 111, at least one. r.why 0 marks a
        // client-side shortage and takes the first colour.
        if (why != null) wrapped(why, x, y, w, r.why == 0 ? 0xFF5A50 : 0xFFB040,
                Math.max(1, (bottom - y) / 9));
    }

    // A service works on an item the player carries and may take materials too.
    private void serviceDetails(Row r) {
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = 111;
        TradeOfferSC o = r.offer;
        ItemStack t = taken(r);
        // Shows what the carried item would become, or what the first ingredient's display stack
        // would become when nothing is carried.
        ItemStack res = TradeServicesSC.result(o, t != null ? t : o.in[0].display());
        String what = res == null ? "?" : res.func_82833_r();
        y = wrapped(Lang.tr(o.outKind == 3 ? "sc.trade.service.charge" : "sc.trade.service.restore", what),
                x, y, w, 0xE6F0FA, 2);
        if (t != null) {
            // hand is true when the service's slot is the slot index read from the player's
            // inventory, choosing between the in-hand and in-inventory texts.
            boolean hand = field_146297_k.field_71439_g != null
                    && r.slot == field_146297_k.field_71439_g.field_71071_by.field_70461_c;
            TextFitSC.draw(field_146289_q, Lang.tr(hand ? "sc.trade.service.taken.hand" : "sc.trade.service.taken.inv"),
                    x, y, w, 0x5AE66E, field_147003_i, field_147009_r);
            y += 10;
        } else if (o.anyLangKey() != null) {
            y = wrapped(Lang.tr("sc.trade.service.need", Lang.tr(o.anyLangKey())), x, y, w, 0xFF5A50, 2);
        }
        field_146289_q.func_78276_b(Lang.tr("sc.trade.give"), x, y, 0x6AA8C8);
        y += 10;
        // the first ingredient is the item being worked on
        for (int k = 1; k < o.in.length; k++) {
            ItemStack s = o.in[k].display();
            String line = r.have[k] + "/" + r.n[k] + " " + (s == null ? o.in[k].ore : s.func_82833_r());
            TextFitSC.draw(field_146289_q, line, x, y, w,
                    r.have[k] >= r.n[k] ? 0x5AE66E : 0xFF5A50, field_147003_i, field_147009_r);
            y += 10;
        }
        TextFitSC.draw(field_146289_q, leftLine(r), x, y, w, 0x6AA8C8, field_147003_i, field_147009_r);
        y += 10;
        String why = null;
        if (r.why == 3) why = Lang.tr("sc.trade.need.level", levelName(o.minLevel));
        else if (r.why != 0) why = reason(r.why);
        else if (t == null) why = reason(16);
        else if (!canOnce(r)) why = reason(6);
        // The reason is skipped once the lines above have reached the bottom.
        if (why != null && y < bottom) wrapped(why, x, y, w, r.why == 0 ? 0xFF5A50 : 0xFFB040,
                Math.max(1, (bottom - y) / 9));
    }

    /**
     * The stack in the slot this service works on, or null when there is no player, no slot or the
     * slot is out of range.
     */
    private ItemStack taken(Row r) {
        ItemStack[] inv = field_146297_k.field_71439_g == null ? null
                : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        return inv != null && r.slot >= 0 && r.slot < inv.length ? inv[r.slot] : null;
    }

    // Shows each choice for a second, by wall-clock time.
    private static ItemStack cycle(List<ItemStack> choices) {
        // Example: 3 choices at 7500 ms gives 7 % 3 = 1, the second choice, for that second.
        return choices.isEmpty() ? null
                : choices.get((int) ((Minecraft.func_71386_F() / 1000L) % choices.size()));
    }

    // Frames the inventory slots the selected offer or contract would take from.
    private void frameTaken() {
        ItemStack[] inv = field_146297_k.field_71439_g == null ? null
                : field_146297_k.field_71439_g.field_71071_by.field_70462_a;
        if (inv == null || flights()) return;
        // For a contract, frames only what still has to be handed in, capped by what is carried.
        if (contractsTab) {
            CRow c = csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
            TradeOfferSC.Ingredient in = c == null || c.anchor ? null : c.c.handIn();
            if (in != null) {
                // Example: target 10 and progress 4 leave 6; with 3 carried, 3 items' slots are
                // framed.
                int need = Math.max(0, c.c.target - c.progress);
                frameSlots(in.takePlan(inv, Math.min(need, in.countIn(inv)), -1));
            }
            return;
        }
        Row r = sel >= 0 && sel < rows.size() ? rows.get(sel) : null;
        if (r == null) return;
        // A service's own item is framed only when it lies in the 36 main inventory slots.
        if (r.offer.service() && r.slot >= 0 && r.slot < 36) frameSlots(new int[]{r.slot});
        // A service's first ingredient is the item it works on, framed above
        for (int k = r.offer.service() ? 1 : 0; r.n != null && k < r.offer.in.length && k < r.n.length; k++) {
            TradeOfferSC.Ingredient in = r.offer.in[k];
            // An ingredient is framed only when enough is carried for one run. Any-item
            // ingredients pass the slot index read from the player to takePlan, others pass -1.
            if (in != null && in.countIn(inv) >= r.n[k]) frameSlots(
                    in.takePlan(inv, r.n[k], in.any() ? field_146297_k.field_71439_g.field_71071_by.field_70461_c : -1));
        }
    }

    /**
     * Draws a one-pixel outline around each given inventory slot, skipping indices outside 0 to
     * 35.
     */
    private void frameSlots(int[] slots) {
        int c = 0xFF6EE6FF;
        for (int s : slots) {
            if (s < 0 || s >= 36) continue;
            int x = 44 + (s % 9) * 18;
            // Slots 0 to 8 are drawn on the bottom row at y 213, the rest from y 155 upward.
            // Example: slot 20 is at x 44 + 2*18 = 80 and y 155 + (2 - 1)*18 = 173.
            int y = s < 9 ? 213 : 155 + (s / 9 - 1) * 18;
            func_73734_a(x - 1, y - 1, x + 17, y, c);
            func_73734_a(x - 1, y + 16, x + 17, y + 17, c);
            func_73734_a(x - 1, y, x, y + 16, c);
            func_73734_a(x + 16, y, x + 17, y + 16, c);
        }
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /**
     * Draws the visible contract rows with title, state line and a check mark on done ones, then
     * the scrollbar and details of the selection.
     */
    private void drawContracts(int mx, int my) {
        for (int i = 0; i < ROWS; i++) {
            int idx = cscroll + i;
            if (idx >= crows.size()) break;
            CRow c = crows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == csel, y, mx, my);
            // State 2 is done for board contracts and the anchor alike.
            boolean done = !c.anchor && c.st == 2
                    || c.anchor && c.st == 2;
            // Titles leave room for the icon, and for the check mark on done jobs
            int tx = 31, tw = 120;
            TextFitSC.draw(field_146289_q, Lang.tr(c.c.langKey()), tx, y + 1,
                    tw - (done ? 10 : 0), done ? 0x8898A8 : 0xE6F0FA, field_147003_i, field_147009_r);
            String sub;
            int col;
            // Anchor states: open, yours, paid, other
            if (c.anchor) {
                // The anchor state is clamped to 0 to 3 before picking its label.
                String[] k = {"open", "yours", "paid", "other"};
                sub = Lang.tr("sc.contract.anchor." + k[Math.max(0, Math.min(3, c.st))]);
                col = c.st == 1 ? 0x5AE66E : 0x6AA8C8;
            } else if (c.st == 0) {
                // A free contract shows its chips and reputation reward, the latter capped at an
                // embassy through gainArg.
                sub = Lang.tr("sc.contract.state.free", c.c.chips, gainArg(c.c.reputation));
                col = 0x6AA8C8;
            } else if (c.st == 1) {
                boolean ready = c.progress >= c.c.target;
                sub = ready ? Lang.tr("sc.contract.state.ready") : Lang.tr("sc.contract.state.open", c.progress, c.c.target);
                // A taken job is highlighted when progress is reached or it can be handed in now.
                col = ready || canTurnIn(c) ? 0x5AE66E : 0xE6F0FA;
            } else {
                sub = Lang.tr("sc.contract.state.done");
                col = 0x8898A8;
            }
            TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, col, field_147003_i, field_147009_r);
            if (done) {
                bindTex();
                func_73729_b(LX + LW - 18, y + 2, CHECK_U, SPR_V, 9, 7);
            }
        }
        scrollbar(crows.size(), cscroll);
        CRow c = csel >= 0 && csel < crows.size() ? crows.get(csel) : null;
        if (c != null) contractDetails(c);
    }

    /**
     * Fills the details panel for a contract: title, description sized to the room left, then
     * reward and state lines.
     */
    private void contractDetails(CRow c) {
        // Uniform gutters
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = 111;
        y = wrapped(Lang.tr(c.c.langKey()), x, y, w, 0xE6F0FA, 2);

        // Reward and state lines go under the description.
        java.util.List<String> tail = new java.util.ArrayList<String>();
        tail.add(Lang.tr("sc.contract.reward", c.c.chips, gainArg(c.c.reputation)));
        // a chance of a module as well
        if (c.c.modulePct > 0) tail.add(Lang.tr("sc.contract.reward.module", c.c.modulePct));
        // A taken job shows progress, plus carried items when it needs a hand-in. A free job the
        // player's level can't take shows the level needed.
        if (!c.anchor && c.st == 1) tail.add(c.c.handIn() != null
                ? Lang.tr("sc.contract.handInLine", c.progress, c.c.target, c.have)
                : Lang.tr("sc.contract.state.open", c.progress, c.c.target));
        else if (!c.anchor && c.st == 0 && level < cLevel)
            tail.add(Lang.tr("sc.trade.need.level", levelName(cLevel)));
        // The description gets the room the tail leaves
        int descLines = Math.max(0, (bottom - y) / 9 - tail.size());
        // Example: after a two-line title y is 41 + 18 + 1 = 60, (111 - 60)/9 gives 5 lines, and a
        // two-line tail leaves 3 for the description.
        y = wrapped(Lang.tr(c.c.langKey() + ".desc", c.c.target), x, y, w, 0x6AA8C8, descLines);
        for (int i = 0; i < tail.size(); i++) {
            // The first tail line, the reward, has its own colour. The last line gets the lock
            // colour when it is the level notice of a free contract.
            int col = i == 0 ? 0x5AE66E : (i == tail.size() - 1 && level < cLevel
                    && c.st == 0 ? 0xFFB040 : 0xE6F0FA);
            TextFitSC.draw(field_146289_q, tail.get(i), x, y, w, col, field_147003_i, field_147009_r);
            y += 9;
        }
    }

    //
    // Flights tab. A trade deal fits a line apiece. A flight is a place, a
    // price and a countdown, so it gets the detail panel too.
    //

    private static final class FRow {
        /**
         * Filled from short tags in parseFlights. code 0 is open and 4 a level refusal; target -1
         * means none, and -3 a marked spot for ride 3.
         */
        int ride, target, name, price, round, guar, x, z, code;
        boolean embassy, xz;
    }

    private final List<FRow> frows = new ArrayList<FRow>();
    /**
     * Each entry is a name and uid pair; friendLevels holds the matching levels at the same index.
     */
    private final List<String[]> friends = new ArrayList<String[]>();
    private final java.util.List<Integer> friendLevels = new java.util.ArrayList<Integer>();
    private boolean fhas;
    /**
     * Starts true, so a dispatcher opens on flights.
     */
    private boolean flightsTab = true;
    private boolean guarantor;
    // A held talon: whether it is held here, whether it was a gift, and where it was sold
    private boolean talonHere;
    private boolean talonGift;
    private boolean talonSoldAtEmbassy;
    /**
     * talonRide and backId use -1 for none held.
     */
    private int talonRide = -1, talonSoldAt, backId = -1, backDays;
    /**
     * fplace stays -1 until a state arrives; 0 means boarding at the ring. fmax starts at the rule
     * default.
     */
    private int fplace = -1, fleft, fmax = EmbassyRulesSC.flightsPerDay(), guarLeft;
    /**
     * fphase 0 is idle, 1 to 3 the countdown, vortex and cooling shown by phaseLine; fticks counts
     * down the current phase.
     */
    private int fphase, fticks;
    private int refreshIn;      // ticks until the state is asked for again
    private int fpoll;          // ticks since the friend list was last polled
    private int fpass;
    /**
     * friend is the index of the chosen friend in friends.
     */
    private int seenFState = -1, seenFResult = -1, fwaited, fsel, fscroll, friend;
    private int myChips;
    /**
     * The last flight button and request sent, kept for a code 16 answer to arm.
     */
    private int lastBtn = -1;
    private net.minecraft.nbt.NBTTagCompound lastReq;
    /**
     * confirmBtn -1 means nothing is armed; confirmTicks counts the window for the second click.
     */
    private int confirmBtn = -1, confirmTicks;
    private net.minecraft.nbt.NBTTagCompound confirmReq;
    private boolean sentGiveBack;  // the pending decline gives back a bought talon
    // Where the friend line sits once drawn, for clicks to cycle the list
    private int friendLineY = -1;
    private static final int FRIENDS_POLL = 40;
    /**
     * Flight ids 3 to 6 stay clear of the trade buttons 0 to 2 and the tabs 10 to 12.
     */
    private static final int FL_BUY = 3, FL_ROUND = 4, FL_FRIEND = 5, FL_GO = 6;
    private static final int TAB_FLIGHTS = 12;
    /**
     * Top of the upper flight button row, two pixels below the details bottom of 95.
     */
    private static final int FLY = 97;

    private GuiButton buyBtn, roundBtn, friendBtn, goBtn, flightsTabBtn;

    /**
     * Draws the ride rows with title, price and a target or refusal line, then the details of the
     * selected ride or just the departure board.
     */
    private void drawFlights(int mx, int my) {
        if (!fhas) {
            field_146289_q.func_78276_b(Lang.tr("sc.trade.wait"), LX + 6, LY + 6, 0x8898A8);
            return;
        }
        if (frows.isEmpty()) TextFitSC.draw(field_146289_q, Lang.tr("sc.flight.none"),
                LX + 6, LY + 6, LW - 12, 0x8898A8, field_147003_i, field_147009_r);
        for (int i = 0; i < ROWS; i++) {
            int idx = fscroll + i;
            if (idx >= frows.size()) break;
            FRow r = frows.get(idx);
            int y = LY + 2 + i * ROW_H;
            rowBack(idx == fsel, y, mx, my);
            boolean open = r.code == 0;
            int tx = 29, tw = 122;
            // The price lives on the row as well as in the panel.
            String price = r.ride == 5
                    ? Lang.tr("sc.flight.price.paid")
                    : r.price > 0 ? Lang.tr("sc.flight.price", r.price) : "";
            // pw stays 0 for refused rides or no price, and the title then gets the full width.
            int pw = open && !price.isEmpty() ? field_146289_q.func_78256_a(price) : 0;
            TextFitSC.draw(field_146289_q, Lang.tr(EmbassyRulesSC.rideKey(r.ride)), tx, y + 1,
                    tw - (pw > 0 ? pw + 4 : 0), open ? 0xE6F0FA : 0x8898A8, field_147003_i, field_147009_r);
            if (pw > 0) {
                boolean afford = r.ride == 5 || myChips >= r.price;
                // The price is right-aligned to end at x 149.
                field_146289_q.func_78276_b(price, 149 - pw, y + 1,
                        afford ? 0x5AE66E : 0xFF5A50);
            }
            // A level refusal names the level needed; other refusals give their reason.
            if (r.code == 4) {
                bindTex();
                func_73729_b(tx, y + 9, LOCK_U, SPR_V, 7, 9);
                TextFitSC.draw(field_146289_q, levelName(EmbassyRulesSC.levelOf(r.ride)),
                        tx + 9, y + 10, tw - 9, 0xFFB040, field_147003_i, field_147009_r);
            } else {
                String sub = open ? targetText(r) : Lang.tr(EmbassyRulesSC.refuseKey(r.code));
                // Rides 2 and 6 with a target keep the target name before the refusal text.
                if (!open && r.target >= 0 && (r.ride == 2 || r.ride == 6)) sub = targetText(r) + " - " + sub;
                TextFitSC.draw(field_146289_q, sub, tx, y + 10, tw, open ? 0x6AA8C8 : 0x8898A8,
                        field_147003_i, field_147009_r);
            }
        }
        scrollbar(frows.size(), fscroll);
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        if (r != null) flightDetails(r);
        else phaseLine(RX + 4, detailsBottom() - 11, RW - 8);
    }

    private void flightDetails(FRow r) {
        // bottom is 83, leaving the departure board line at 84.
        int x = RX + 4, w = RW - 8, y = detailsY() + 4, bottom = detailsBottom() - 12;
        y = wrapped(Lang.tr(EmbassyRulesSC.rideKey(r.ride)), x, y, w, 0xE6F0FA, 2);
        y = line(targetText(r), x, y, w, 0x6AA8C8, bottom);
        // Hovering the target shows its coordinates
        if (r.xz && r.target != -1)
            TextFitSC.hover(field_147003_i + x, field_147009_r + y - 9, w, 9,
                    Lang.tr("sc.flight.target.at", r.x, r.z));

        // The friend line needs an outbound ride and guarantor standing
        boolean friendLine = EmbassyRulesSC.outbound(r.ride) && guarantor && r.guar > 0;
        if (r.code == 0) {
            if (r.ride == 5) {
                y = line(Lang.tr("sc.flight.price.paid"), x, y, w, 0x5AE66E, bottom);
            } else if (r.price > 0) {
                y = line(Lang.tr("sc.flight.price.one", r.price), x, y, w,
                        myChips >= r.price ? 0x5AE66E : 0xFF5A50, bottom);
            }
            if (r.round > 0) {
                int ry = y;
                y = line(Lang.tr("sc.flight.price.round", r.round), x, y, w,
                        myChips >= r.round ? 0x5AE66E : 0xFF5A50, bottom);
                // The round-trip tooltip is added only when its line fit, which shows as y having
                // moved.
                if (y != ry) TextFitSC.hover(field_147003_i + x, field_147009_r + ry, w, 9,
                        Lang.tr("sc.flight.round.tip", r.round, 3L));
            }
        // A refusal wraps into the room left, keeping a line for the friend
        } else if (y + 8 <= bottom) {
            String why = r.code == 4
                    ? Lang.tr("sc.trade.need.level", levelName(EmbassyRulesSC.levelOf(r.ride)))
                    : Lang.tr(EmbassyRulesSC.refuseKey(r.code));
            // Example: y 60 and bottom 83 give (83 - 60 + 1)/9 = 2 lines, minus one kept for the
            // friend. The -1 after wrapped removes its extra pixel.
            int room = (bottom - y + 1) / 9 - (friendLine ? 1 : 0);
            y = wrapped(why, x, y, w, 0xFFB040, Math.max(1, room)) - 1;
        }

        if (friendLine) {
            if (friends.isEmpty()) {
                line(Lang.tr("sc.flight.friend.none"), x, y, w, 0x8898A8, bottom);
            } else {
                // The index is clamped again in case the friend list shrank.
                int f = Math.max(0, Math.min(friends.size() - 1, friend));
                String who = Lang.tr("sc.flight.friend.pick", friends.get(f)[0],
                        levelName(friendLevels.get(f)), r.guar);
                // One friend at a time; clicking the line cycles them.
                if (line(who, x, y, w, guarLeft > 0 ? 0xE6F0FA : 0x8898A8, bottom) != y) {
                    friendLineY = y;
                    java.util.List<String> tip = new java.util.ArrayList<String>();
                    tip.add(Lang.tr("sc.flight.friend.tip", friends.get(f)[0], r.guar));
                    if (friends.size() > 1) tip.add(Lang.tr("sc.flight.friend.next"));
                    if (guarLeft <= 0) tip.add(Lang.tr("sc.flight.friend.used"));
                    TextFitSC.hover(field_147003_i + x, field_147009_r + y, w, 9, tip);
                }
            }
        }
        // the departure board at the bottom
        phaseLine(x, detailsBottom() - 11, w);
    }

    // One panel line, skipped when it would run past the bottom.
    private int line(String text, int x, int y, int w, int colour, int bottom) {
        // Returns y unchanged when the text would pass the bottom; callers compare the result with
        // y to see whether it drew.
        if (y + 8 > bottom) return y;
        TextFitSC.draw(field_146289_q, text, x, y, w, colour, field_147003_i, field_147009_r);
        return y + 9;
    }

    // The departure board, whichever row is selected.
    private void phaseLine(int x, int y, int w) {
        // Seconds are rounded up, so 1 to 20 ticks all show 0:01.
        long secs = (fticks + 19) / 20;
        String time = String.format("%d:%02d", secs / 60, secs % 60);
        String text;
        int colour;
        switch (fphase) {
            case 1:
                text = Lang.tr("sc.flight.phase.countdown", time);
                colour = 0xFFB040;
                break;
            case 2:
                text = Lang.tr("sc.flight.phase.vortex", time);
                colour = 0x5AE66E;
                break;
            case 3:
                text = Lang.tr("sc.flight.phase.cool", time);
                colour = 0x8898A8;
                break;
            default:
                text = Lang.tr("sc.flight.phase.idle");
                colour = 0x6AA8C8;
        }
        TextFitSC.draw(field_146289_q, text, x, y, w, colour, field_147003_i, field_147009_r);
        // Where boarding happens, and the passes of a running flight
        java.util.List<String> tip = new java.util.ArrayList<String>();
        tip.add(Lang.tr(fplace == 0 ? "sc.flight.board.ring" : "sc.flight.board.dock"));
        // The pass tip appears only while the ring runs, showing fpass out of 4.
        if (fphase != 0) tip.add(Lang.tr("sc.flight.phase.tip", fpass, 4));
        TextFitSC.hover(field_147003_i + x, field_147009_r + y, w, 9, tip);
    }

    // Status line: a held talon, or the flights left today.
    private String flightStatus() {
        // Empty until flight state arrives. A talon held here names its ride, one held elsewhere
        // also names where it was sold, and otherwise flights left against fmax.
        if (!fhas) return "";
        if (talonRide >= 0) {
            String ride = Lang.tr(EmbassyRulesSC.rideKey(talonRide));
            if (talonHere) return Lang.tr("sc.flight.talon", ride);
            String at = new ChatComponentTranslation(
                    talonSoldAtEmbassy ? "sc.embassy.name" : "sc.settle.name",
                    NpcNamesSC.name(talonSoldAt)).func_150260_c();
            return Lang.tr("sc.flight.talon.other", ride, at);
        }
        return Lang.tr("sc.flight.left", fleft, fmax);
    }

    // Where a ride goes.
    private String targetText(FRow r) {
        // ride 3 goes to a marked spot, if there is one
        if (r.ride == 3) {
            // Ride 3 names coordinates only when its target is -3 and coordinates were sent.
            return r.target == -3 && r.xz
                    ? Lang.tr("sc.flight.target.mark", r.x, r.z) : Lang.tr("sc.flight.target.none");
        }
        if (r.target == -1) return Lang.tr("sc.flight.target.none");
        String name = new ChatComponentTranslation(r.embassy ? "sc.embassy.name" : "sc.settle.name",
                NpcNamesSC.name(r.name)).func_150260_c();
        // The way back also says how many days it is held.
        if (r.ride == 5 && backId >= 0) {
            return Lang.tr("sc.flight.back", name, backDays);
        }
        return name;
    }

    // List icon for each ride.
    private static ItemStack rideIcon(int ride) {
        // Rides without their own case, and the map ride when the settlement map item is absent,
        // fall back to other stacks.
        switch (ride) {
            case 0:     return new ItemStack(Items.field_151148_bJ);
            case 1:     return new ItemStack(Items.field_151079_bi);
            case 2:     return SettlementItemsSC.settlementMap == null
                    ? new ItemStack(Items.field_151079_bi) : new ItemStack(SettlementItemsSC.settlementMap);
            case 3:     return new ItemStack(Items.field_151144_bL, 1, 0);
            case 4:     return new ItemStack(Items.field_151111_aL);
            case 5:     return new ItemStack(Items.field_151121_aF);
            default:    return new ItemStack(Items.field_151061_bv);
        }
    }

    // Ride icons in the list, dimmed where the ride is refused.
    private void flightIcons() {
        // Draws each visible ride's icon with the same lighting setup as drawIcons, then dims
        // refused rides once lighting is off.
        if (!fhas) return;
        GL11.glPushMatrix();
        RenderHelper.func_74520_c();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        field_146296_j.field_77023_b = 100.0F;
        for (int i = 0; i < ROWS && fscroll + i < frows.size(); i++) {
            ItemStack s = rideIcon(frows.get(fscroll + i).ride);
            if (s == null || s.func_77973_b() == null) continue;
            field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), s,
                    field_147003_i + LX + 3, field_147009_r + LY + 2 + i * ROW_H + 1);
        }
        field_146296_j.field_77023_b = 0.0F;
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        // Dim the icons of refused rides.
        for (int i = 0; i < ROWS && fscroll + i < frows.size(); i++) {
            if (frows.get(fscroll + i).code == 0) continue;
            int x = field_147003_i + LX + 3, y = field_147009_r + LY + 2 + i * ROW_H + 1;
            func_73734_a(x, y, x + 16, y + 16, 0x900A1420);
        }
        GL11.glPopMatrix();
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    // A tooltip for each flight button.
    private java.util.List<String> flightButtonTip(int mx, int my) {
        FRow r = fsel >= 0 && fsel < frows.size() ? frows.get(fsel) : null;
        java.util.List<String> l = new java.util.ArrayList<String>();
        if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && declining()) l.add(Lang.tr("sc.flight.decline.tip"));
        else if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && givingBack()) l.add(Lang.tr("sc.flight.giveback.tip"));
        else if (buyBtn != null && buyBtn.field_146125_m && inside(buyBtn, mx, my) && r != null)
            l.add(r.ride == 5 ? Lang.tr("sc.flight.useBack.tip") : Lang.tr("sc.flight.buy.tip", r.price));
        else if (roundBtn != null && roundBtn.field_146125_m && inside(roundBtn, mx, my) && r != null)
            l.add(backId >= 0 ? Lang.tr(EmbassyRulesSC.refuseKey(18))
                    : r.round > 0 ? Lang.tr("sc.flight.round.tip", r.round, 3L)
                    : Lang.tr("sc.flight.round.none"));
        else if (friendBtn != null && friendBtn.field_146125_m && inside(friendBtn, mx, my)) {
            // The friend tip gives the first reason it can't be used: not at the ring place, no
            // guarantor standing (naming level 4), no friends, no uses left, else the chosen
            // friend and price.
            l.add(fplace != 0 ? Lang.tr("sc.flight.friend.embassy")
                    : !guarantor ? Lang.tr("sc.flight.friend.level", levelName(4))
                    : friends.isEmpty() ? Lang.tr("sc.flight.friend.none")
                    : guarLeft <= 0 ? Lang.tr("sc.flight.friend.used")
                    : Lang.tr("sc.flight.friend.tip", friends.get(Math.max(0, Math.min(friends.size() - 1, friend)))[0], r == null ? 0 : r.guar));
        } else if (goBtn != null && goBtn.field_146125_m && inside(goBtn, mx, my)) {
            l.add(Lang.tr(talonRide < 0 ? "sc.flight.go.none" : !talonHere ? "sc.flight.go.elsewhere" : "sc.flight.go.tip"));
        }
        // remind that a confirmation is pending
        if (!l.isEmpty() && confirmTicks > 0) l.add(Lang.tr("sc.flight.confirm.tip"));
        return l.isEmpty() ? null : l;
    }

    // Inline wrap. Draws at most max lines and returns the y below them.
    private int wrapped(String text, int x, int y, int w, int colour, int max) {
        List<String> lines = field_146289_q.func_78271_c(text, w);
        for (int i = 0; i < lines.size() && i < max; i++) {
            String s = lines.get(i);
            // The last line takes the rest of the text, fitted to the width
            if (i == max - 1 && lines.size() > max) {
                StringBuilder rest = new StringBuilder(s);
                for (int j = i + 1; j < lines.size(); j++) rest.append(' ').append(lines.get(j));
                TextFitSC.draw(field_146289_q, rest.toString(), x, y, w, colour, field_147003_i, field_147009_r);
            } else {
                field_146289_q.func_78276_b(s, x, y, colour);
            }
            y += 9;
        }
        // The extra pixel after the last line spaces what comes next.
        return y + 1;
    }

    private void rowBack(boolean selected, int y, int mx, int my) {
        // The hover test uses the same x range as the row click, excluding the scrollbar.
        boolean hover = mx - field_147003_i >= LX + 2 && mx - field_147003_i < LX + LW - 8
                && my - field_147009_r >= y && my - field_147009_r < y + ROW_H;
        // Highlight for the selected row, with a bar at its left, or the hovered one.
        if (selected) {
            func_73734_a(LX + 2, y, LX + LW - 8, y + ROW_H, 0x5036AADC);
            func_73734_a(LX + 2, y, LX + 3, y + ROW_H, 0xFF6EE6FF);
        } else if (hover) {
            func_73734_a(LX + 2, y, LX + LW - 8, y + ROW_H, 0x2036AADC);
        }
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    private void scrollbar(int total, int at) {
        if (total <= ROWS) return;
        int x = LX + LW - 6, top = LY + 3, h = LH - 6;
        func_73734_a(x, top, x + 4, top + h, 0xFF0A1420);
        // h is 106. Example: 10 rows at scroll 2 put the knob at 22 + (106 - 12)*2/4 = 69.
        int knob = top + (h - 12) * at / Math.max(1, total - ROWS);
        bindTex();
        func_73729_b(x, knob, KNOB_U, SPR_V, 4, 12);
    }

    private void bindTex() {
        GL11.glColor4f(1F, 1F, 1F, 1F);
        field_146297_k.func_110434_K().func_110577_a(TEX);
    }

    //
    //  Icons & tooltips
    //

    @Override
    public void func_73863_a(int mx, int my, float partial) {
        // Starts the TextFitSC frame before super, whose drawing registers the hover areas that
        // hoverAt reads afterwards.
        TextFitSC.beginFrame();
        super.func_73863_a(mx, my, partial);
        // Icons are drawn after super, over the foreground, and the hovered stack comes back for
        // its tooltip.
        ItemStack hovered = drawIcons(mx, my);
        // an item tooltip wins over button and text tips
        if (hovered != null) {
            func_146285_a(hovered, mx, my);
        } else {
            java.util.List<String> tip = buttonTip(mx, my);
            if (tip == null) tip = TextFitSC.hoverAt(mx, my);
            // The chosen tip is wrapped to the screen width before drawing.
            if (tip != null) drawHoveringText(
                    GuiGaugeSC.wrapTooltip(field_146289_q, tip, field_146294_l), mx, my, field_146289_q);
        }
        // Lighting and depth are turned back on once drawing ends.
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74519_b();
    }

    // What the hovered button would do.
    private java.util.List<String> buttonTip(int mx, int my) {
        if (flights()) return flightButtonTip(mx, my);
        if (tradeBtn != null && tradeBtn.field_146125_m && inside(tradeBtn, mx, my)
                && sel >= 0 && sel < rows.size()) {
            java.util.List<String> l = new java.util.ArrayList<String>();
            // The tip names how many runs a shift-click would do, and at least 1.
            l.add(Lang.tr("sc.trade.btn.trade.tip", Math.max(1, maxTimes(rows.get(sel)))));
            return l;
        }
        return null;
    }

    private static boolean inside(GuiButton b, int mx, int my) {
        return mx >= b.field_146128_h && my >= b.field_146129_i
                && mx < b.field_146128_h + b.field_146120_f
                && my < b.field_146129_i + b.field_146121_g;
    }

    // Draws the list icons and returns the hovered one, so its tooltip can be drawn on top
    private ItemStack drawIcons(int mx, int my) {
        if (flights()) {
            flightIcons();
            return null;
        }
        if (!has) return null;
        ItemStack hovered = null;
        GL11.glPushMatrix();
        RenderHelper.func_74520_c();
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);

        // The item render setting is raised to 100 while items draw and set back to 0 after.
        field_146296_j.field_77023_b = 100.0F;
        // Counts are drawn once the items are done: x, y, row, ingredient
        // (-1 for the output), output size, and the any-item marker.
        List<int[]> counts = new ArrayList<int[]>();

        if (!contractsTab) {
            for (int i = 0; i < ROWS && scroll + i < rows.size(); i++) {
                Row r = rows.get(scroll + i);
                int y = field_147009_r + LY + 2 + i * ROW_H + 1;
                ItemStack first = null;
                // At most two ingredient icons per row, 17 pixels apart.
                for (int k = 0; k < r.offer.in.length && k < 2; k++) {
                    int x = field_147003_i + LX + 3 + k * 17;
                    TradeOfferSC.Ingredient side = r.offer.in[k];
                    // A service's first slot shows the player's own item when one is found.
                    ItemStack t = k == 0 ? taken(r) : null;
                    ItemStack s = t != null ? t
                            : side.any() ? cycle(side.choices()) : side.display();
                    if (k == 0) first = s;
                    hovered = icon(s, x, y, mx, my, hovered);
                    // Entry fields: x, y, row index, ingredient index, output size and any-item
                    // flag; any-item is set only when no carried item replaced the icon.
                    counts.add(new int[]{x, y, scroll + i, k, 0, side.any() && t == null ? 1 : 0});
                }
                // A service shows what the first item becomes
                ItemStack out = r.offer.service()
                        ? TradeServicesSC.result(r.offer, first) : outStack(r);
                int ox = field_147003_i + LX + 3 + 46;
                if (out != null) {
                    hovered = icon(out, ox, y, mx, my, hovered);
                    counts.add(new int[]{ox, y, scroll + i, -1, out.field_77994_a, 0});
                }
            }
        } else {
            for (int i = 0; i < ROWS && cscroll + i < crows.size(); i++) {
                CRow c = crows.get(cscroll + i);
                hovered = icon(contractIcon(c), field_147003_i + LX + 3 + 1,
                        field_147009_r + LY + 2 + i * ROW_H + 1, mx, my, hovered);
            }
        }

        field_146296_j.field_77023_b = 0.0F;
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);

        // Counts, markers and dimming are drawn in a second pass, after item drawing and its
        // lighting are finished.
        for (int[] c : counts) {
            Row r = rows.get(c[2]);
            int colour = 0xFFFFFF;
            String text;
            // -1 is the output
            if (c[3] < 0) {
                int n = c[4];
                text = n > 1 ? String.valueOf(n) : null;
            } else {
                text = String.valueOf(r.n[c[3]]);
                colour = r.have[c[3]] >= r.n[c[3]] ? 0xFFFFFF : 0xFF6A60;
            }
            // An ingredient count is drawn when it is above 1 or the player is short, and an
            // output count when above 1. Example: need 1 with none held draws "1" in the shortage
            // colour.
            if (text != null && (c[3] < 0 || r.n[c[3]] > 1 || colour != 0xFFFFFF))
                field_146289_q.func_78261_a(text, c[0] + 17 - field_146289_q.func_78256_a(text), c[1] + 9, colour);
            // * marks an ingredient that takes any of several items
            if (c[5] != 0) field_146289_q.func_78261_a("*", c[0], c[1] - 1, 0x6EE6FF);
            // Dim the icons of a blocked offer
            if (r.why != 0) func_73734_a(c[0], c[1], c[0] + 16, c[1] + 16, 0x900A1420);
        }

        // Reputation rewards show their gain on the icon
        if (!contractsTab) {
            for (int i = 0; i < ROWS && scroll + i < rows.size(); i++) {
                Row r = rows.get(scroll + i);
                if (r.offer.outKind != 1) continue;
                int x = field_147003_i + LX + 3 + 46;
                int y = field_147009_r + LY + 2 + i * ROW_H + 1;
                // in sync with what the click would add
                int eff = gainHere(r.offer.outAmount);
                String t = "+" + eff;
                field_146289_q.func_78261_a(t, x + 17 - field_146289_q.func_78256_a(t), y + 9,
                        eff <= 0 ? 0x8A8A8A : 0xFFFFFF);
                TextFitSC.hover(x, y, 16, 16, Lang.tr("sc.trade.out.rep", gainArg(r.offer.outAmount)));
            }
        }

        GL11.glPopMatrix();
        GL11.glColor4f(1F, 1F, 1F, 1F);
        return hovered;
    }

    // Draws a single item without its count; returns it when hovered.
    private ItemStack icon(ItemStack s, int x, int y, int mx, int my, ItemStack hovered) {
        if (s == null || s.func_77973_b() == null) return hovered;
        // The copy is set to size 1 so no count is drawn on it; the same copy is returned for the
        // tooltip.
        ItemStack one = s.func_77946_l();
        one.field_77994_a = 1;
        field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), one, x, y);
        return mx >= x && my >= y && mx < x + 16 && my < y + 16 ? one : hovered;
    }

    private static ItemStack outStack(Row r) {
        ItemStack s = r.offer.outStack();
        // What it will actually give, so the count does not lie about the first click
        if (s != null && r.offer.outKind == 0 && r.out > 0) s.field_77994_a = r.out;
        return s;
    }

    private static ItemStack contractIcon(CRow c) {
        // The anchor uses a bridge block stack with damage 10, and contracts with goals 0, 2 and 5
        // have fixed icons. Other goals show their hand-in item, and any case returns null when
        // its item is missing.
        if (c.anchor) return ModBlocks.bridge == null ? null : new ItemStack(ModBlocks.bridge, 1, 10);
        switch (c.c.goal) {
            case 0: return new ItemStack(Items.field_151040_l);
            case 2: return ModItems.empGun == null ? null : new ItemStack(ModItems.empGun);
            case 5: return new ItemStack(Items.field_151121_aF);
            default: {
                TradeOfferSC.Ingredient in = c.c.handIn();
                return in == null ? null : in.display();
            }
        }
    }

}
