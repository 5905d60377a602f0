import java.util.Random;

/**
 * Card hand state.
 *
 * <p>Owns the hand cards, marks, selection flags, money, mode/kind,
 * and the derived command and penalty state.
 */
public final class CardHand {
	private Random rng;

	// hand meta
	private boolean flagged = false;		// hand flag
	private boolean enabled = true;			// hand enabled
	private int baseValue = 0;				// base value roll
	private short mode = 0;					// game mode
	private short kind = 0;					// card kind
	private short[] extraCodes = { -1, -1, -1, -1, -1 };	// -1 disabled; else 0-5
	private short extraCount = 0;			// number of penalty entries
	private int penaltyBase = 0;			// penalty base amount
	private int totalScore = 0;				// total score/deduction
	private int accumulated = 0;			// accumulated score
	private int money = 0;					// money on hand
	private boolean hasSpecial = false;		// has special card (49)

	// card codes (evaluation commands)
	private short codeCount = 0;			// actual code count, 0-9
	private short[] codes = { -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	// card selection
	private short[] cards;					// card values, 0 means empty slot
	private short[] cardMarks;				// card marks
	private boolean[] selected;				// whether each card is selected
	private short[] groupCodes = new short[5];
	private short selectLimit = 0;			// selection limit
	private short selectedCount = 0;		// num already selected
	private short cursor = 0;				// cursor position
	public short cardCount = 0;			// num of cards held
	private short roll = 0;				// random roll (5-10) for base value

	public CardHand(int seed) {
		// cardMarks and selected are indexed with the same slot numbers as cards, so all three
		// must keep the same length.
		cards = new short[13];
		cardMarks = new short[13];
		selected = new boolean[13];
		rng = new Random();
		resetAll();
	}

	/** Reset all state plus money. */
	public final void resetAll() {
		for (int i = 0; i < this.cards.length; ++i) {
			this.cards[i] = 0;
			this.cardMarks[i] = 0;
		}
		for (int i = 0; i < this.selected.length; i++){
			this.selected[i] = false;
		}
		this.groupCodes[0] = 0;
		this.groupCodes[1] = 0;
		this.groupCodes[2] = 0;
		this.groupCodes[3] = 0;
		this.groupCodes[4] = 0;
		this.selectLimit = 0;
		this.selectedCount = 0;
		this.cursor = 0;
		this.cardCount = 0; //num of cards holding
		this.mode = 0;
		this.kind = 0;
		clearCodes();
		clearExtraCodes();
		this.totalScore = 0;
		this.accumulated = 0;
		// Money is kept unless the game-wide PokerGame.money is not positive. Mode and kind are
		// cleared here but not by resetRound.
		if (PokerGame.money <= 0) {
			this.money = 0;
		}
		this.hasSpecial = false;
	}

	/** Reset round fields while keeping money. */
	public final void resetRound() {
		for (int i = 0; i < this.cards.length; ++i) {
			this.cards[i] = 0;
			this.cardMarks[i] = 0;
		}
		for (int i = 0; i < this.selected.length; i++){
			this.selected[i] = false;
		}
		this.groupCodes[0] = 0;
		this.groupCodes[1] = 0;
		this.groupCodes[2] = 0;
		this.groupCodes[3] = 0;
		this.groupCodes[4] = 0;
		this.selectLimit = 0;
		this.selectedCount = 0;
		this.cursor = 0;
		this.cardCount = 0; //num of cards holding
		clearCodes();
		clearExtraCodes();
		this.totalScore = 0;
		this.accumulated = 0;
		this.hasSpecial = false;
	}

	/** Adds a card into the first free hand slot. */
	public final void addCard(short card) {
		if (card < 0)
			return;
		// Negative cards are ignored. When all 13 slots are full the card is dropped and cardCount
		// is unchanged.
		for (int i = 0; i < this.cards.length; ++i) {
			if (this.cards[i] == 0) {
				this.cards[i] = card;
				this.cardCount++;
				return;
			}
		}
	}

	/** Removes the given cards (at most 5) from the hand. */
	public final void removeCards(short[] targetCards) {
		if (targetCards == null || targetCards.length > 5)
			return;
		for (int i = 0; i < targetCards.length; i++) {
			for (int j = 0; j < this.cards.length; j++) {
				// Clears every slot holding the value, and cardCount drops once per slot cleared. The
				// 0 that pads a combo is no card, so empty slots are left alone.
				if (targetCards[i] == this.cards[j] && targetCards[i] != 0) {
					this.cards[j] = 0;
					this.cardMarks[j] = 0;
					this.cardCount--;
					if (targetCards[i] == 49) // special card
						this.hasSpecial = false;
				}
			}
		}
		// Re-packs the hand so that addCard and the cursor see the cards contiguous from slot 0.
		sortCards();
	}

	/**
	 * Bubble-sorts the hand ascending, moving empty slots (0) to the tail,
	 * and flags whether the special card is held.
	 */
	public final void sortCards() {
		this.hasSpecial = false;
		// Every slot takes part in some pair, so a 49 anywhere sets hasSpecial. Each pass moves a
		// non-empty value into slot i whenever it holds 0, which packs the cards at the front in
		// ascending order.
		for (int i = 0; i < this.cards.length - 1; i++) {
			for (int j = i + 1; j < this.cards.length; j++) {
				if (this.cards[i] == 49 || this.cards[j] == 49) {
					this.hasSpecial = true; //tag special card if found
				}
				if (this.cards[i] != 0 && this.cards[j] != 0) {
					if (this.cards[i] > this.cards[j]) {
						// Swaps without a temporary by add and subtract. The sum is computed in
						// int and narrowed back to short, so card values must stay small enough
						// for their sum to fit a short.
						this.cards[i] += this.cards[j];
						this.cards[j] = (short) (this.cards[i] - this.cards[j]);
						this.cards[i] -= this.cards[j];
						swapMarks(i, j);
					}
				} else if (this.cards[i] == 0 && this.cards[j] != 0) {
					this.cards[i] += this.cards[j];
					this.cards[j] = (short) (this.cards[i] - this.cards[j]);
					this.cards[i] -= this.cards[j];
					swapMarks(i, j);
				}

			}
		}
	}

	/** Moves the mark and selection flag of two slots with their swapped cards. */
	private void swapMarks(int i, int j) {
		short mark = this.cardMarks[i];
		this.cardMarks[i] = this.cardMarks[j];
		this.cardMarks[j] = mark;
		boolean flag = this.selected[i];
		this.selected[i] = this.selected[j];
		this.selected[j] = flag;
	}

	// ----------------
	// selection flow
	// ----------------
	/** Moves cursor to next valid card. */
	public final void nextCursor() {
		// Relies on the cards being packed at the front by sortCards. The first empty slot or the
		// end of the array wraps the cursor back to 0.
		this.cursor++;
		if (this.cursor >= this.cards.length || this.cards[this.cursor] == 0) {
			this.cursor = 0;
		}
	}

	/** Moves cursor to previous valid card. */
	public final void prevCursor() {
		// From 0 this wraps to the last slot, then walks back to the last non-empty card. If the
		// hand is empty it stops at 0.
		this.cursor--;
		if (this.cursor < 0) {
			this.cursor = (short) (this.cards.length - 1);
		}
		while (this.cards[this.cursor] == 0) {
			if (this.cursor == 0)
				break;
			this.cursor--;
		}
	}

	/** Resets the cursor to the first slot. */
	public final void resetCursor() {
		this.cursor = 0;
	}

	/** Returns the cursor index. */
	public final short getCursor() {
		return this.cursor;
	}

	/** Returns the card marks. */
	public final short[] getCardMarks() {
		// Returns the live array, so caller changes write into this hand.
		return this.cardMarks;
	}

	/** Sets the maximum number of cards that may be selected. */
	public final void setSelectLimit(short limit) {
		if (limit > 0 && limit <= this.cards.length) {
			this.selectLimit = limit;
		} else {
			System.out.println("setSel_Limit Error !");
			this.selectLimit = 0;
		}
		// Resets only the count; selection flags already set stay as they are.
		this.selectedCount = 0;
	}

	/** Toggles selection for one slot. */
	public final void toggleSelect(int index) {
		if (index < 0 || index >= this.selected.length) {
			System.out.println("Sel_Limit Error !");
			return;
		}
		// Deselecting is always allowed, while selecting stops at selectLimit.
		if (this.selected[index]) {
			this.selectedCount--;
			this.selected[index] = false;
			return;
		}
		if (this.selectedCount < this.selectLimit) {
			this.selectedCount++;
			this.selected[index] = true;
		}
	}

	/** Toggles selection of the slots holding the given card values. */
	public final void selectCards(short[] arrays) {
		if (arrays == null || arrays.length <= 0) {
			System.out.println("Sel_Limit Error !");
			return;
		}
		for (int i = 0; i < arrays.length; i++) {
			for (int j = 0; j < this.cards.length; j++) {
				// The positive check keeps a 0 in the input from toggling empty slots. Every slot
				// holding the value is toggled.
				if (this.cards[j] == arrays[i] && arrays[i] > 0) {
					if (this.selected[j]) {
						this.selectedCount--;
						this.selected[j] = false;
					} else if (this.selectedCount < this.selectLimit) {
						this.selectedCount++;
						this.selected[j] = true;
					}
				}
			}
		}
	}

	/** Returns whether the given slot is selected. */
	public final boolean isSelected(int index) {
		if (index < 0 || index >= this.selected.length) {
			System.out.println("getSelFlag Error !");
			return false;
		}
		return this.selected[index];
	}

	/** Returns the selected count. */
	public final int getSelectedCount() {
		return this.selectedCount;
	}

	/** Clears all selection flags. */
	public final void clearSelection() {
		for (int i = 0; i < this.selected.length; i++) {
			this.selected[i] = false;
		}
		this.selectedCount = 0;
	}

	/** Collects the distinct selected card values of at least 17 into the group slots. */
	public final short[] collectGroupCodes() {
		for (int i = 0; i < this.groupCodes.length; i++) { //groupCodes has 5 slots
			if (this.groupCodes[i] > 0) {
				this.groupCodes[i] = 0;
			}
		}
		for (int i = 0; i < this.selected.length; i++) { //selected has max 13 slots
			if (this.selected[i] == false) {
				continue;
			}
			short sel = this.cards[i];
			if (sel < 17) {
				continue;
			}
			// A value is stored only after the scan reaches the last slot without an equal entry,
			// so duplicates are skipped. Once all five slots are filled, further values are
			// dropped. Example: selected 17, 17, 20 gives {17, 20, 0, 0, 0}.
			for (int j = 0; j < this.groupCodes.length; j++) { //groupCodes has 5 slots
				if (this.groupCodes[j] == sel)
					break;
				if (j == this.groupCodes.length - 1) {
					for (int k = 0; k < this.groupCodes.length; k++) { //groupCodes has 5 slots
						if (this.groupCodes[k] == 0) {
							this.groupCodes[k] = sel;
							break;
						}
					}
				}
			}
		}
		return this.groupCodes;
	}

	// ----------------------
	// card evaluation codes
	// ----------------------
	/** Resets evaluation command slots. */
	public final void clearCodes() {
		for (int i = 0; i < this.codes.length; i++) {
			this.codes[i] = -1;
		}
		this.codeCount = 0;
	}

	/** Returns whether the evaluator accepts the hand cards. */
	public final boolean matchesPattern(HandEvaluator evaluator) {
		return evaluator.isFullSuitSequence(this.cards);
	}

	/**
	 * Compute possible evaluation commands from the current hand, the
	 * value on the table and whether this is the first play.
	 */
	public final void computeCodes(HandSelector selector, HandEvaluator evaluator, short tableValue, boolean firstPlay) {
		selector.loadCards(this.cards);
		clearCodes();
		if (firstPlay) {
			if (HandSelector.pruneWithoutTarget(selector.getTierOneCards(), (short) 49)) //49 = special card
				addCode((short) 1);
			if (HandSelector.pruneWithoutTarget(selector.getTierTwoCards(), (short) 49))
				addCode((short) 2);
			if (HandSelector.pruneWithoutTarget(selector.getTierThreeCards(), (short) 49))
				addCode((short) 3);
			if (HandSelector.pruneWithoutTarget(selector.getTierFourCards(), (short) 49))
				addCode((short) 4);
			if (HandSelector.pruneWithoutTarget(selector.getTierFiveCards(), (short) 49))
				addCode((short) 5);
			if (HandSelector.pruneWithoutTarget(selector.getTierSixCards(), (short) 49))
				addCode((short) 6);
			if (HandSelector.pruneWithoutTarget(selector.getTierSevenCards(), (short) 49))
				addCode((short) 7);
			if (evaluator.isFullSuitSequence(this.cards))
				addCode((short) 8);
		} else if (tableValue == 0) {
			addCode((short) 1);
			if (selector.getTierTwoCards().size() > 0)
				addCode((short) 2);
			if (selector.getTierThreeCards().size() > 0)
				addCode((short) 3);
			if (selector.getTierFourCards().size() > 0)
				addCode((short) 4);
			if (selector.getTierFiveCards().size() > 0)
				addCode((short) 5);
			if (selector.getTierSixCards().size() > 0)
				addCode((short) 6);
			if (selector.getTierSevenCards().size() > 0)
				addCode((short) 7);
			if (evaluator.isFullSuitSequence(this.cards))
				addCode((short) 8);
		} else {
			addCode((short) 0);
			if (selector.getTierSixCards().size() > 0)
				addCode((short) 6);
			if (selector.getTierSevenCards().size() > 0)
				addCode((short) 7);
			if (evaluator.isFullSuitSequence(this.cards))
				addCode((short) 8);

			// The thousands digit picks the tier to test, so 3012 tests tier three.
			switch (tableValue / 1000) {
			case 1:
				if (selector.getTierOneCards().size() > 0)
					if (selector.pruneWeak(selector.getTierOneCards(), tableValue))
						addCode((short) 1);
				break;
			case 2:
				if (selector.getTierTwoCards().size() > 0)
					if (selector.pruneWeak(selector.getTierTwoCards(), tableValue))
						addCode((short) 2);
				break;
			case 3:
				if (selector.getTierThreeCards().size() > 0)
					if (selector.pruneWeak(selector.getTierThreeCards(), tableValue))
						addCode((short) 3);
				break;
			case 4:
				if (selector.getTierFourCards().size() > 0)
					if (selector.pruneWeak(selector.getTierFourCards(), tableValue))
						addCode((short) 4);
				break;
			case 5:
				if (selector.getTierFiveCards().size() > 0)
					if (selector.pruneWeak(selector.getTierFiveCards(), tableValue))
						addCode((short) 5);
				break;
			}
		}
		// addCode fills slots from the front, so -1 entries only sit at the tail. Sorting only the
		// non -1 pairs leaves an ascending prefix.
		for (int i = 0; i < this.codes.length - 1; i++) {
			for (int j = i + 1; j < this.codes.length; j++) {
				if (this.codes[i] != -1 && this.codes[j] != -1) {
					if (this.codes[i] > this.codes[j]) {
						this.codes[i] += this.codes[j];
						this.codes[j] = (short) (this.codes[i] - this.codes[j]);
						this.codes[i] -= this.codes[j];
					}
				}
			}
		}
	}

	/** Adds one evaluation code into the first free slot. */
	public final void addCode(short code) {
		// The call is a no-op for a duplicate, or when all nine slots are already filled.
		if (code < -1 || code > 9)
			return;
		for (int i = 0; i < this.codes.length; i++) {
			if (this.codes[i] == code) {
				System.out.println("命令重複!");
				return;
			}
			if (this.codes[i] == -1) {
				this.codes[i] = code;
				this.codeCount++;
				break;
			}
		}
	}

	/** Returns the current evaluation code count. */
	public final short getCodeCount() {
		return this.codeCount;
	}

	/** Returns the current set of evaluation codes. */
	public final short[] getCodes() {
		// Live array: unused slots hold -1, and only the first codeCount entries are set.
		return this.codes;
	}

	// --------------------
	// penalty / score
	// --------------------
	/** Resets penalty extra codes. */
	public final void clearExtraCodes() {
		for (int i = 0; i < this.extraCodes.length; i++) {
			this.extraCodes[i] = -1;
		}
		this.extraCount = 0;
	}

	/** Computes leftover-card penalties based on hand shape. */
	public final void computePenalty(HandSelector handSelector, boolean special) {
		this.penaltyBase = this.cardCount * 10; //each card left in hand counts 10
		System.out.println("penalty_Base:" + this.penaltyBase + ", cards_Counter:" + this.cardCount);
		handSelector.loadCards(this.cards);
		clearExtraCodes();
		if (handSelector.getTierSixCards().size() > 0)
			addExtraCode((short) 5);
		if (handSelector.getTierSevenCards().size() > 0)
			addExtraCode((short) 5);
		for (int i = 0; i < this.cards.length; i++) {
			// Matches card values 0x20 to 0x2F. Code 2 is stored at most once however many such
			// cards are held.
			if ((this.cards[i] & 0x00f0) == 0x0020){
				addExtraCode((short) 2); //any card with high nibble 2 left in hand
			}
		}
		// The branches are exclusive: 13 cards give code 3 only, and 9 to 12 cards give code 1.
		if (this.cardCount >= 13) { //13 or more cards left
			addExtraCode((short) 3);
		} else if (this.cardCount >= 9){
			addExtraCode((short) 1); //9 or more cards left
		}
		sortExtraCodes();
	}

	/** Adds one penalty extra code. */
	public final void addExtraCode(short code) {
		if (code < -1 || code > 5)
			return;
		// Five slots. A duplicate or a sixth code is ignored.
		for (int i = 0; i < this.extraCodes.length; i++) { //max num: 5
			if (this.extraCodes[i] == code) {
				System.out.println("款項重複!");
				return;
			}
			if (this.extraCodes[i] == -1) {
				this.extraCodes[i] = code;
				this.extraCount++;
				return;
			}
		}
	}

	/** sort the array from small to large */
	public final void sortExtraCodes() {
		for (int i = 0; i < this.extraCodes.length - 1; i++) {
			for (int j = i + 1; j < this.extraCodes.length; j++) {
				if (this.extraCodes[i] == -1 || this.extraCodes[j] == -1)
					continue;
				if (this.extraCodes[i] > this.extraCodes[j]) {
					this.extraCodes[i] += this.extraCodes[j];
					this.extraCodes[j] = (short) (this.extraCodes[i] - this.extraCodes[j]);
					this.extraCodes[i] -= this.extraCodes[j];
				}
			}
			System.out.print("[" + i + "]:" + this.extraCodes[i] + " ,");
		}
	}

	/** Computes total penalty from base and extra codes. */
	public final void computeTotal() {
		// Doubles the base once for each active extra code. Example: 7 cards give a base of 70,
		// and two codes give 280. Slot 0 is always filled when extraCount is non-zero, because
		// codes fill from the front.
		if (this.extraCount != 0) {
			for (int i = 0; i < this.extraCodes.length; i++) { //max num: 5
				if (i == 0 && this.extraCodes[i] != -1) {
					this.totalScore = this.penaltyBase << 1;
				} else if (this.extraCodes[i] != -1) {
					this.totalScore = this.totalScore << 1;
				}
			}
		} else {
			this.totalScore = this.penaltyBase;
		}
		System.out.println("總罰金:" + this.totalScore);
	}

	/** Returns the total score. */
	public final int getTotalScore() {
		return this.totalScore;
	}

	/** Returns the base penalty component. */
	public final int getPenaltyBase() {
		return this.penaltyBase;
	}

	/** Returns the extra-code count used by penalty. */
	public final short getExtraCount() {
		return this.extraCount;
	}

	/** Returns the active extra-code array. */
	public final short[] getExtraCodes() {
		return this.extraCodes;
	}

	// --------
	// scoring
	// --------
	/** Adds to accumulated score. */
	public final void addAccumulated(int score) {
		// Non-positive amounts are ignored.
		if (score <= 0)
			return;
		this.accumulated = this.accumulated + score;
	}

	/** Returns accumulated score. */
	public final int getAccumulated() {
		return this.accumulated;
	}

	/** Sets hand flag state. */
	public final void setFlagged(boolean flag) {
		this.flagged = flag;
	}

	/** Returns hand flag state. */
	public final boolean isFlagged() {
		return this.flagged;
	}

	/** Sets hand enabled state. */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Returns hand enabled state. */
	public final boolean isEnabled() {
		return this.enabled;
	}

	/** Rolls and stores a random base value (500-1000). */
	public final void rollValue() {
		// The loop rejects rolls below 5, so the roll is uniform over 5 to 10 and baseValue is 500
		// to 1000 in steps of 100.
		do {
			this.roll = ((short) (rng.nextInt(10) + 1));
		} while (this.roll < 5);
		this.baseValue = (this.roll * 100);
	}

	/** Returns the computed base value. */
	public final int getBaseValue() {
		return this.baseValue;
	}

	/** Sets the kind to 3. */
	public final void setKindThree(int kind) {
		this.kind = 3;
	}

	/** Chooses one of two kinds based on mode. */
	public final short chooseKind(int mode) {
		// Mode 0 selects kind 1, and any other mode selects kind 3.
		if (mode == 0) {
			this.kind = 1;
		}
		else {
			this.kind = 3;
		}
		return this.kind;
	}

	/** Sets money on hand. */
	public final void setMoney(int money) {
		// Non-positive values store 0.
		if (money <= 0) {
			this.money = 0;
			return;
		}
		this.money = money;
	}

	/** Adds money to hand. */
	public final void addMoney(int money) {
		if (money <= 0)
			return;
		this.money = this.money + money;
	}

	/** Subtracts money from hand. */
	public final void subtractMoney(int money) {
		// Only the sign of the argument is checked, so the balance itself can go below zero.
		if (money <= 0)
			return;
		this.money = this.money - money;
	}

	/** Returns money, capped at 999999. */
	public final int getMoney() {
		// Clamps the stored value as well as the returned one.
		if (this.money > 999999) {
			this.money = 999999;
		}
		return this.money;
	}

	/** special card flag */
	public final boolean hasSpecialCard() {
		return this.hasSpecial;
	}

	/** Returns the hand card slots. */
	public final short[] getCards() {
		// Live array: 0 marks an empty slot.
		return this.cards;
	}

	/** Recounts the non-empty card slots. */
	public final short countCards() {
		this.cardCount = 0;
		// Only positive values count as cards.
		for (int i = 0; i < this.cards.length; i++) {
			if (this.cards[i] > 0)
				this.cardCount = (short) (this.cardCount + 1);
		}
		return this.cardCount;
	}
}
