package trip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.country.GameCore;
import app.country.Localization;
import app.country.LocalizationDao;
import app.country.MatchEntity;
import app.country.PcRecord;
import app.data.CountryAlias;
import app.util.AppUtils;
import eu.valriza.game.southamericamap.Constants;
import eu.valriza.game.southamericamap.TMApplication;
import model.Quad;

/**
 * The round engine of a match. The match's round (ma_round) is the round in play; every change of
 * a province's owner made in it is first recorded as a step of that round in the match's history
 * (lc: the province, the link that held it and the link that gets it). Steps of the rounds up to
 * the round in play are in effect. A round back undoes the round in play and leaves its steps
 * recorded, so a round forward can do them again, until a new change drops them. Only the steps
 * of the last `range` rounds are kept (the settings' maximum range of saved history).
 */
public class TripHelper {

	private TMApplication app;
	private GameCore core;
	private long gameId;
	private int range;

	public TripHelper(TMApplication app, long gameId, int range) {
		this.app = app;
		this.core = app.getGameCore();
		this.gameId = gameId;
		this.range = range;
	}

	private static String id(long value) {
		return AppUtils.longToString(value);
	}

	/**
	 * Reads the match on every call. A missing match throws here, which is why the loaders check
	 * for null first.
	 */
	private int round() {
		return core.getMatch(gameId).getRound();
	}

	private void setRound(int round) {
		MatchEntity match = core.getMatch(gameId);
		match.setRound(round);
		core.saveMatch(match);
	}

	// the match's steps of the rounds first..last, oldest first
	private List steps(int first, int last) {
		List all = core.findLocalizations(new String[] {"00", "02", id(gameId)});
		List result = new ArrayList();
		for (int i = 0; i < all.size(); i++) {
			Localization step = (Localization) all.get(i);
			// Both ends are inclusive; the order is the one the query returns.
			if ((step.getRound() >= first) && (step.getRound() <= last)) result.add(step);
		}
		return result;
	}

	private List stepsOf(long ma, int round) {
		return core.findLocalizations(new String[] {"00", "03", id(ma), AppUtils.intToString(round)});
	}

	/**
	 * What a round forward goes over: the steps of the round in play and the undone ones after it;
	 * count is the round in play. Null when the match is missing.
	 */
	public Quad loadPlan() {
		if (core.getMatch(gameId) == null) return null;
		return new Quad(steps(round(), Integer.MAX_VALUE), round());
	}

	/**
	 * The steps in effect; count is the lowest round a round back may start from: the oldest round
	 * with steps (at least 1), or the one after the round in play when there are none.
	 */
	public Quad loadExecution() {
		if (core.getMatch(gameId) == null) return null;
		List items = steps(0, round());
		// Starts one past the round in play, so it stays there when there are no steps, and round
		// 0 steps count as round 1. Steps in rounds 0, 2 and 3 give 1.
		int first = round() + 1;
		for (int i = 0; i < items.size(); i++) first = Math.min(first, Math.max(1, ((Localization) items.get(i)).getRound()));
		return new Quad(items, first);
	}

	/**
	 * The undone steps ahead; count is one past the last round with steps (0 with none), so a
	 * round forward is open while the round in play is below it.
	 */
	public Quad loadPilot() {
		if (core.getMatch(gameId) == null) return null;
		List all = steps(0, Integer.MAX_VALUE);
		int last = 0;
		// Steps in rounds 2 and 5 give 6; no steps give 0.
		for (int i = 0; i < all.size(); i++) last = Math.max(last, ((Localization) all.get(i)).getRound() + 1);
		return new Quad(steps(round() + 1, Integer.MAX_VALUE), last);
	}

	/**
	 * Undoes the steps of the round and of later ones: each province they changed goes back to the
	 * link that held it before the first of them. The steps stay recorded.
	 */
	public void resetStepsCount(long gameId, int round) {
		// Works on the gameId passed in, not on the helper's own match.
		new LocalizationDao(app.getDatabase()).applyChange(new String[] {"01", id(gameId), AppUtils.intToString(round)});
	}

	public void rollbackRound(int round) {
		// Only moves the round number; province owners change through resetStepsCount and
		// createSteps.
		setRound(round);
	}

	/**
	 * Does the recorded steps of the round again, in their order.
	 */
	public void createSteps(long gameId, int round) {
		List steps = stepsOf(gameId, round);
		for (int i = 0; i < steps.size(); i++) {
			Localization step = (Localization) steps.get(i);
			// Every pc row of the step's province in this match takes the step's new link, and
			// each row is saved on its own.
			List pairs = core.findPcRecords(new String[] {"00", "05", id(step.getPrId()), id(gameId)});
			for (int j = 0; j < pairs.size(); j++) {
				PcRecord pair = (PcRecord) pairs.get(j);
				pair.setMcId(step.getToMcId());
				core.savePcRecord(pair);
			}
		}
	}

	public void advanceRound(int round) {
		setRound(round);
	}

	/**
	 * One row per province the round's steps changed: its code, the owner's code before the round
	 * (local name, for a round back) and after it (original name, for a round forward).
	 */
	public List listSteps(long gameId, int round) {
		Map<String, String[]> owners = new LinkedHashMap<>();
		List steps = stepsOf(gameId, round);
		for (int i = 0; i < steps.size(); i++) {
			Localization step = (Localization) steps.get(i);
			String[] owner = owners.get(step.getPrCode());
			// A province's first step keeps its from-code, and each later step replaces the
			// to-code: A to B, then B to C, gives A and C. LinkedHashMap keeps the provinces in
			// the order first seen.
			if (owner == null) owners.put(step.getPrCode(), new String[] {step.getFromCode(), step.getToCode()});
			else owner[1] = step.getToCode();
		}
		List result = new ArrayList();
		for (Map.Entry<String, String[]> entry : owners.entrySet()) {
			result.add(new CountryAlias(entry.getKey(), entry.getValue()[0], entry.getValue()[1]));
		}
		return result;
	}

	/**
	 * The round in play, the count the map's round buttons go by.
	 */
	public int getScores() {
		return round();
	}

	/**
	 * A new change makes the undone rounds void: their steps are dropped.
	 */
	public void resetTotals() {
		// Passes the round after the one in play, which is the first undone round.
		core.deleteLocalizations(new String[] {"02", id(gameId), AppUtils.intToString(round() + 1)});
	}

	/**
	 * Drops the steps of the rounds beyond the range kept.
	 */
	public void resetScores() {
		// Round 10 with range 3 passes 8, the oldest of the last three rounds.
		core.deleteLocalizations(new String[] {"03", id(gameId), AppUtils.intToString(round() - range + 1)});
	}

	/**
	 * Records the move of the province of pc row pairId from one link to another.
	 */
	public void transferProvince(long pairId, long fromLink, long toLink) {
		// get(0) throws when pairId has no pc row. The step is recorded in the round in play, with
		// the links as given.
		PcRecord pair = (PcRecord) core.findPcRecords(new String[] {"00", "01", id(pairId)}).get(0);
		core.insertLocalizations(new String[] {"01", id(gameId), AppUtils.intToString(round()), id(pair.getPrId()), id(fromLink), id(toLink)});
	}

	/**
	 * Records the move of every province one link holds to another link of match ma.
	 */
	public void attachLinks(long fromLink, long toLink, long ma) {
		core.insertLocalizations(new String[] {"02", id(ma), AppUtils.intToString(round()), id(fromLink), id(toLink)});
	}

	/**
	 * Records the move to a link of match ma of the provinces the source link holds in its own
	 * match sourceMa.
	 */
	public void cedeLink(long toLink, long ma, long sourceMa, long sourceLink) {
		core.insertLocalizations(new String[] {"04", id(ma), AppUtils.intToString(round()), id(toLink), id(sourceLink)});
	}

	/**
	 * Records the move of the country's provinces to a link of match ma.
	 */
	public void cedeRegion(long countryId, long toLink, long ma) {
		core.insertLocalizations(new String[] {"03", id(ma), AppUtils.intToString(round()), id(countryId), id(toLink)});
	}

	/**
	 * The owner of each province of the match, as the database holds it.
	 */
	public List computeStates() {
		return core.findPcRecords(new String[] {"00", "07", id(gameId)});
	}

	/**
	 * Gives the loaded map's provinces these owners, when the loaded map is this match.
	 */
	public void applyStates(List states) {
		Constants data = app.getDataManager().getGameData();
		// For any other loaded map nothing changes.
		if (data.getId() == gameId) data.setNationItems("", states);
	}
}
