/*
 * Sorts a hand into seven tiers of candidate combos and picks one of them for the AI to play.
 * loadCards runs the HandEvaluator searches and drains each result queue into its own tier Vector.
 * chooseCard and chooseCardLoose call loadCards first and then pick one of three ways: a combo
 * holding card 49 when need3C is set, a combo that beats the last played value 'type', or a random
 * lead when type is 0. The pick is kept in selectedCards and selectedTier for getSelectedCards to
 * read. The tier Vectors are created once and then cleared and refilled in place, so the getters,
 * currentTier and the prune methods all share and change the same objects.
 */
import java.util.Vector;

public final class HandSelector {
    /**
     * Supplies the searches and evaluateHand; each search leaves results that are read with
     * peekResult and dropped with removeResult until peekResult returns null.
     */
    private HandEvaluator cardSource = null;

    private RandomTimer random;

    /**
     * The combo picked by the last chooseCard or chooseCardLoose call, or null when that call
     * passes.
     */
    private short[] selectedCards;
    /**
     * Tier of the last pick, 1 to 7, or 0 when the call passes.
     */
    private short selectedTier;

    /**
     * Refers to one of the seven tier Vectors. Because loadCards refills those same objects, this
     * reference sees each new hand without being set again.
     */
    private Vector currentTier;

    /**
     * Each tier holds short[] combos. loadCards fills tiers 1 to 6 from searchSingles,
     * searchPairs, searchTriples, searchStraightFlushes, searchFullHouse and searchFourOfAKind,
     * and tier 7 from the per-suit straight search.
     */
    private Vector tierOneCards;
    private Vector tierTwoCards;
    private Vector tierThreeCards;
    private Vector tierFourCards;
    private Vector tierFiveCards;
    private Vector tierSixCards;
    private Vector tierSevenCards;

    /**
     * The Vectors are built only here and are never replaced, so references handed out by the
     * getters stay valid across loads.
     */
    public HandSelector(HandEvaluator e){
        cardSource = e;

        random = new RandomTimer();

        tierOneCards = new Vector();
        tierTwoCards = new Vector();
        tierThreeCards = new Vector();
        tierFourCards = new Vector();
        tierFiveCards = new Vector();
        tierSixCards = new Vector();
        tierSevenCards = new Vector();
    }


    
   /**
    * AI picks cards to play from 'target' against the last played hand
    * 'type'. When need3C is set, a combo holding the club 3 is chosen.
    * Result is put in selectedCards; the returned value is the tier.
    * Call getSelectedCards() afterwards to get the result.
    */
    public final short chooseCard(short[] target, short level, short type, boolean need3C){
        short i;

        // Rebuilds every tier from 'target', so pruning left over from an earlier call does not
        // carry into this decision.
        loadCards(target);

        // Tiers are tried in the order 4, 5, 3, 2, 1, 7, 6. Each pruneWithoutTarget call empties a
        // tier that has no combo with card 49 before the next tier is tried. If no tier has one,
        // control reaches the level switch at the end, which returns 1 and leaves selectedCards
        // unchanged.
        if (need3C){
            System.out.println("club3!!");
            if (pruneWithoutTarget(tierFourCards, (short)49)){
                // After the prune every combo left holds 49, so findTarget returns the first one
                // in vector order.
                selectedCards = findTarget(tierFourCards, (short)49);
                selectedTier = 4;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierFiveCards, (short)49)){
                selectedCards = findTarget(tierFiveCards, (short)49);
                selectedTier = 5;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierThreeCards, (short)49)){
                selectedCards = findTarget(tierThreeCards, (short)49);
                selectedTier = 3;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierTwoCards, (short)49)){
                selectedCards = findTarget(tierTwoCards, (short)49);
                selectedTier = 2;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierOneCards, (short)49)){
                selectedCards = findTarget(tierOneCards, (short)49);
                selectedTier = 1;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierSevenCards, (short)49)){
                selectedCards = findTarget(tierSevenCards, (short)49);
                selectedTier = 7;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierSixCards, (short)49)){
                selectedCards = findTarget(tierSixCards, (short)49);
                selectedTier = 6;
                return selectedTier;
            }
        }

        else {
            // A nonzero type is a hand to beat. type/1000 gives its tier; for example 2053 / 1000
            // = 2 selects tierTwoCards.
            if (type != 0){
                // find corresponding tier(including tierseven), help to prioritize
                Vector tempTier = null;
                int tempTierNum = 0;

                // A type whose tier is outside 1 to 7 leaves tempTier null. Unless the break-out
                // step below returns first, the search loop then throws a NullPointerException on
                // tempTier.size().
                switch (type/1000){
                    case 1:
                        // Singles and pairs are answered only when a random draw is below 80;
                        // otherwise the call passes with a null selection and tier 0.
                        if (random.randomBetween(0, 100) < 80){
                            tempTier = tierOneCards;
                            tempTierNum = 1;
                        }
                        else{
                            selectedCards = null;
                            selectedTier = 0;
                            return selectedTier;
                        }
                        break;
                    case 2:
                        if (random.randomBetween(0, 100) < 80){
                            tempTier = tierTwoCards;
                            tempTierNum = 2;
                        }
                        else{
                            selectedCards = null;
                            selectedTier = 0;
                            return selectedTier;
                        }
                        break;
                    case 3:
                        tempTier = tierThreeCards;
                        tempTierNum = 3;
                        break;
                    case 4:
                        tempTier = tierFourCards;
                        tempTierNum = 4;
                        break;
                    case 5:
                        tempTier = tierFiveCards;
                        tempTierNum = 5;
                        break;
                    case 6:
                        tempTier = tierSixCards;
                        tempTierNum = 6;
                        break;
                    case 7:
                        tempTier = tierSevenCards;
                        tempTierNum = 7;
                }

                // sometimes break with a stronger combo: check 6 first then check 7
                if (random.randomBetween(0, 100) < 40){
                    if (tierSixCards.size() > 0){
                        for (i = 0; i < tierSixCards.size(); i++){
                            if (cardSource.evaluateHand((short[])tierSixCards.elementAt(i)) > type){
                                selectedCards = (short[])tierSixCards.elementAt(i);
                                selectedTier = 6;
                                return selectedTier;
                            }
                        }
                    }
                    if (random.randomBetween(0, 100) < 20){
                        if (tierSevenCards.size() > 0){
                            for (i = 0; i < tierSevenCards.size(); i++){
                                if (cardSource.evaluateHand((short[])tierSevenCards.elementAt(i)) > type){
                                    selectedCards = (short[])tierSevenCards.elementAt(i);
                                    selectedTier = 7;
                                    return selectedTier;
                                }
                            }
                        }
                    }
                }
                // Tries thresholds t = tempTierNum*1000 + j*10 + i and takes the first combo
                // valued at least t, counting only thresholds with t > type. Within one i pass t
                // rises with j, so only the first j above type can succeed. Example with type 3072
                // in tier 3: the i=1 pass starts at 3081 and the i=2 pass at 3082. The i=3 pass
                // starts at 3073, so a triple valued 3075 is found only there.
                for (i = 1; i < 4; i++){
                    for (short j = 3; j < 16; j++){
                        for (short k = 0; k < tempTier.size(); k++){
                            if (tempTierNum*1000 + j*10 + i > type && 
                                    cardSource.evaluateHand((short[])tempTier.elementAt(k)) 
                                     >= tempTierNum*1000 + j*10 + i ){
                                    selectedCards = (short[])tempTier.elementAt(k);
                                    selectedTier = (short)tempTierNum;
                                    return selectedTier;
                            }
                        }
                    }
                }
                // No combo in the tier clears any threshold, so the AI passes.
                selectedCards = null;
                selectedTier = 0;
                return selectedTier;
            }
            else {
                // select a random card in a tier
                if (tierFourCards.size() > 0){
                    // With no hand to beat, the AI leads with a random combo. Tiers are preferred
                    // in the order 4, 5, 3, 7, 6, 2, 1, so a single is led only when every other
                    // tier is empty.
                    selectedCards = (short[])tierFourCards.elementAt(
                            random.randomBetween(0, tierFourCards.size()-1));
                    selectedTier = 4;
                    return selectedTier;
                }
                else if (tierFiveCards.size() > 0){
                    selectedCards = (short[])tierFiveCards.elementAt(
                            random.randomBetween(0, tierFiveCards.size()-1));
                    selectedTier = 5;
                    return selectedTier;
                }
                else if (tierThreeCards.size() > 0){
                    selectedCards = (short[])tierThreeCards.elementAt(
                            random.randomBetween(0, tierThreeCards.size()-1));
                    selectedTier = 3;
                    return selectedTier;
                }
                else if (tierSevenCards.size() > 0){
                    selectedCards = (short[])tierSevenCards.elementAt(
                            random.randomBetween(0, tierSevenCards.size()-1));
                    selectedTier = 7;
                    return selectedTier;
                }
                else if (tierSixCards.size() > 0){
                    selectedCards = (short[])tierSixCards.elementAt(
                            random.randomBetween(0, tierSixCards.size()-1));
                    selectedTier = 6;
                    return selectedTier;
                }
                else if (tierTwoCards.size() > 0){
                     selectedCards = (short[])tierTwoCards.elementAt(
                            random.randomBetween(0, tierTwoCards.size()-1));
                    selectedTier = 2;
                    return selectedTier;
                }
                else if (tierOneCards.size() > 0){
                    selectedCards = (short[])tierOneCards.elementAt(
                           random.randomBetween(0, tierOneCards.size()-1));
                    selectedTier = 1;
                    return selectedTier;
                }
            }
        }

        // Every case returns 1. This is reached only when need3C finds no combo with card 49, or
        // when type is 0 and all seven tiers are empty. In both cases the selection fields are not
        // updated.
        switch (level){
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
        }
        return 1;
    }
    /**
    * Same as chooseCard, but answers singles and pairs less often and
    * picks the random combo of tiers 4, 5 and 3 from a narrower range, which
    * leaves out the last combo of a tier that has more than one.
    */
     public final short chooseCardLoose(short[] target, short level, short type, boolean need3C){
        short i;

        // Same pruning rules as chooseCard; only the response draws and the lead ranges differ.
        loadCards(target);

        if (need3C){
            System.out.println("club3!!");
            if (pruneWithoutTarget(tierFourCards, (short)49)){
                selectedCards = findTarget(tierFourCards, (short)49);
                selectedTier = 4;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierFiveCards, (short)49)){
                selectedCards = findTarget(tierFiveCards, (short)49);
                selectedTier = 5;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierThreeCards, (short)49)){
                selectedCards = findTarget(tierThreeCards, (short)49);
                selectedTier = 3;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierTwoCards, (short)49)){
                selectedCards = findTarget(tierTwoCards, (short)49);
                selectedTier = 2;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierOneCards, (short)49)){
                selectedCards = findTarget(tierOneCards, (short)49);
                selectedTier = 1;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierSevenCards, (short)49)){
                selectedCards = findTarget(tierSevenCards, (short)49);
                selectedTier = 7;
                return selectedTier;
            }
            else if (pruneWithoutTarget(tierSixCards, (short)49)){
                selectedCards = findTarget(tierSixCards, (short)49);
                selectedTier = 6;
                return selectedTier;
            }
        }

        else {
            if (type != 0){
                // find corresponding tier(including tierseven)
                Vector tempTier = null;
                int tempTierNum = 0;

                switch (type/1000){
                    case 1:
                        // The response draw for singles and pairs is below 60 here, against 80 in
                        // chooseCard, so this variant passes on them more often.
                        if (random.randomBetween(0, 100) < 60){
                            tempTier = tierOneCards;
                            tempTierNum = 1;
                        }
                        else{
                            selectedCards = null;
                            selectedTier = 0;
                            return selectedTier;
                        }
                        break;
                    case 2:
                        if (random.randomBetween(0, 100) < 60){
                            tempTier = tierTwoCards;
                            tempTierNum = 2;
                        }
                        else{
                            selectedCards = null;
                            selectedTier = 0;
                            return selectedTier;
                        }
                        break;
                    case 3:
                        tempTier = tierThreeCards;
                        tempTierNum = 3;
                        break;
                    case 4:
                        tempTier = tierFourCards;
                        tempTierNum = 4;
                        break;
                    case 5:
                        tempTier = tierFiveCards;
                        tempTierNum = 5;
                        break;
                    case 6:
                        tempTier = tierSixCards;
                        tempTierNum = 6;
                        break;
                    case 7:
                        tempTier = tierSevenCards;
                        tempTierNum = 7;
                }

                 // sometimes break with a stronger combo: check 6 first then check 7
                if (random.randomBetween(0, 100) < 40){
                    if (tierSixCards.size() > 0){
                        for (i = 0; i < tierSixCards.size(); i++){
                            if (cardSource.evaluateHand((short[])tierSixCards.elementAt(i)) > type){
                                selectedCards = (short[])tierSixCards.elementAt(i);
                                selectedTier = 6;
                                return selectedTier;
                            }
                        }
                    }
                    if (random.randomBetween(0, 100) < 20){
                        if (tierSevenCards.size() > 0){
                            for (i = 0; i < tierSevenCards.size(); i++){
                                if (cardSource.evaluateHand((short[])tierSevenCards.elementAt(i)) > type){
                                    selectedCards = (short[])tierSevenCards.elementAt(i);
                                    selectedTier = 7;
                                    return selectedTier;
                                }
                            }
                        }
                    }
                }
                for (i = 1; i < 4; i++){
                    for (short j = 3; j < 16; j++){
                        for (short k = 0; k < tempTier.size(); k++){
                            if (tempTierNum*1000 + j*10 + i > type && 
                                    cardSource.evaluateHand((short[])tempTier.elementAt(k)) 
                                     >= tempTierNum*1000 + j*10 + i ){
                                    selectedCards = (short[])tempTier.elementAt(k);
                                    selectedTier = (short)tempTierNum;
                                    return selectedTier;
                            }
                        }
                    }
                }
                selectedCards = null;
                selectedTier = 0;
                return selectedTier;
            }

            else {
                // select a random card in a tier
                if (tierFourCards.size() > 0){
                    // The upper index is size-2, floored at 0. For example, size 4 gives indexes 0
                    // to 2, while size 1 gives max(0, -1) = 0, so a lone combo can still be led.
                    selectedCards = (short[])tierFourCards.elementAt(
                            random.randomBetween(0, Math.max(0, tierFourCards.size()-2)));
                    selectedTier = 4;
                    return selectedTier;
                }
                else if (tierFiveCards.size() > 0){
                    selectedCards = (short[])tierFiveCards.elementAt(
                            random.randomBetween(0, Math.max(0, tierFiveCards.size()-2)));
                    selectedTier = 5;
                    return selectedTier;
                }
                else if (tierThreeCards.size() > 0){
                    selectedCards = (short[])tierThreeCards.elementAt(
                            random.randomBetween(0, Math.max(0, tierThreeCards.size()-2)));
                    selectedTier = 3;
                    return selectedTier;
                }
                else if (tierSevenCards.size() > 0){
                    // Tiers 7, 6, 2 and 1 keep the full range up to size-1, as in chooseCard.
                    selectedCards = (short[])tierSevenCards.elementAt(
                            random.randomBetween(0, tierSevenCards.size()-1));
                    selectedTier = 7;
                    return selectedTier;
                }
                else if (tierSixCards.size() > 0){
                    selectedCards = (short[])tierSixCards.elementAt(
                            random.randomBetween(0, tierSixCards.size()-1));
                    selectedTier = 6;
                    return selectedTier;
                }
                else if (tierTwoCards.size() > 0){
                     selectedCards = (short[])tierTwoCards.elementAt(
                            random.randomBetween(0, tierTwoCards.size()-1));
                    selectedTier = 2;
                    return selectedTier;
                }
                else if (tierOneCards.size() > 0){
                    selectedCards = (short[])tierOneCards.elementAt(
                           random.randomBetween(0, tierOneCards.size()-1));
                    selectedTier = 1;
                    return selectedTier;
                }
            }
        }

        // Same fall-through as in chooseCard: the value is always 1 and the selection is left as
        // it was.
        switch (level){
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 1;
            case 4:
                return 1;
        }
        return 1;
    }


    /**
     * Returns the array object stored in the tier Vector; no copy is made here. Null after a pass.
     */
    public final short[] getSelectedCards(){
        return selectedCards;
    }



    /**
     * Load 'cards[]' into different vectors.
     */
    public final void loadCards(short[] cards){

        // Clearing first keeps combos from an earlier hand out of this one. Callers holding these
        // Vectors see the new contents.
        tierOneCards.removeAllElements();
        tierTwoCards.removeAllElements();
        tierThreeCards.removeAllElements();
        tierFourCards.removeAllElements();
        tierFiveCards.removeAllElements();
        tierSixCards.removeAllElements();
        tierSevenCards.removeAllElements();

        // Each search must be fully drained before the next search starts, or its results would
        // land in the next tier. The same peek, add, remove loop repeats for every tier.
        cardSource.searchSingles(cards);
        while ( cardSource.peekResult() != null){
            tierOneCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }

        cardSource.searchPairs(cards);
        while ( cardSource.peekResult() != null){
            tierTwoCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }

        cardSource.searchTriples(cards);
        while ( cardSource.peekResult() != null){
            tierThreeCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }

        cardSource.searchStraightFlushes(cards);
        while ( cardSource.peekResult() != null){
            tierFourCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }

        cardSource.searchFullHouse(cards);
        while ( cardSource.peekResult() != null){
            tierFiveCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }
        
        cardSource.searchFourOfAKind(cards);
        while ( cardSource.peekResult() != null){
            tierSixCards.addElement(cardSource.peekResult());
            cardSource.removeResult();
        }

        //group the cards by suit and search straight combos per suit
       
        if ((cards!=null)&&(cards.length>=5)) {
            // For each suit code from 1 to 4, gathers that suit's cards into res and runs the
            // straight search when there are at least five. A hand with more than 13 cards of one
            // suit would overflow res.
            short n=0;
            final short[] res = new short[13];
            short s=0;
            for (int suit = 0x01; suit < 0x05; suit++) {
                n=0;s=0;
                // res is zeroed for every suit, so slots past n hold 0 and not cards left from the
                // previous suit.
                for (s=0;s<res.length;s++) res[s]=0;
                for (int x = 0; x < cards.length; x++) {
                    // The suit is the remainder mod 16, the low four bits; for example 49 % 16 =
                    // 1.
                    if (cards[x] % 0x10 == suit) {
                        res[n++] = cards[x];
                    }
                }
                
                if (n >= 5) {
                    
                    cardSource.searchStraightCombos(res, false);
                }
                
            }
        }

       // Results from all the suit searches are drained once, after the loop, into tier 7. This
       // loop also runs when the hand has fewer than five cards.
       while ( cardSource.peekResult() != null){
           tierSevenCards.addElement(cardSource.peekResult());
           cardSource.removeResult();
        }
    }



    /**
     * Each getter returns the live Vector, not a copy, so loadCards and the prune methods change
     * what callers hold.
     */
    public final Vector getTierOneCards(){
        return tierOneCards;
    }
    public final Vector getTierTwoCards(){
        return tierTwoCards;
    }
    public final Vector getTierThreeCards(){
        return tierThreeCards;
    }
    public final Vector getTierFourCards(){
        return tierFourCards;
    }
    public final Vector getTierFiveCards(){
        return tierFiveCards;
    }
    public final Vector getTierSixCards(){
        return tierSixCards;
    }
    public final Vector getTierSevenCards(){
        return tierSevenCards;
    }
    
    
    

    /**
     * A value outside 1 to 7 leaves currentTier unchanged, which is null until a valid tier is
     * set.
     */
    public final void setCurrentTier(short tier){
        switch (tier){
            case 1:
                currentTier = tierOneCards;
                break;
            case 2:
                currentTier = tierTwoCards;
                break;
            case 3:
                currentTier = tierThreeCards;
                break;
            case 4:
                currentTier = tierFourCards;
                break;
            case 5:
                currentTier = tierFiveCards;
                break;
            case 6:
                currentTier = tierSixCards;
                break;
            case 7:
                currentTier = tierSevenCards;
                break;
        }
    }
    public final Vector getCurrentTier(){
        return currentTier;
    }


    /**
     * Prune out the combos in 'v' which do not contain 'target', at every call the club 3 (49).
     */
    public static boolean pruneWithoutTarget(Vector v, short target){
        // Returns false for a null or empty Vector and removes nothing.
        if (v == null || v.size() == 0)
             return false;
        for (int i = 0; i < v.size(); i++)
        {
            final short[] card = (short[])v.elementAt(i);
            boolean hasTarget = false;
            for (int j = 0; j < card.length; j++){
                if (card[j] == target)
                    hasTarget = true;
            }
            if (hasTarget == false)
            {
                // Removal shifts later combos down one slot, so i-- makes the loop check the combo
                // that moved into slot i. With [A, B, C] where A lacks the target, B is checked
                // next at index 0.
                v.removeElementAt(i);
                i--;
            }
        }

        // True when at least one combo holding the target is left in v.
        if (v.size() > 0)
            return true;
        else
            return false;
    }



    /**
     * Returns the first combo in 'v' that contains 'target', at every call the club 3 (49).
     */
    private static short[] findTarget(Vector v, short target){
        // Scans combos in vector order and returns the first one holding the target, or null if
        // none does.
        if (v == null || v.size() == 0)
            return null;
        for (int i = 0; i < v.size(); i++){
            final short[] card = (short[])v.elementAt(i);
            for (int j = 0; j < card.length; j++){
                if (card[j] == target)
                    return card;
            }
        }
        return null;
    }
    /**
    * remove weak cards from a vector
    * @param v tier to prune
    * @param minPower if a card's power is not above this, remove it
    */
    public final boolean pruneWeak(Vector v, short minPower){
        // Removes combos valued at or below minPower in place and reports whether any combo is
        // left. For example, minPower 2050 drops a combo valued 2050 but keeps one valued 2051.
        if (v == null || v.size() == 0)return false;
        short[] temp;
        short i;
        for (i=0;i<v.size();i++){
            temp=(short[])v.elementAt(i);
            if (cardSource.evaluateHand(temp)<=minPower){
                // Same index step back as pruneWithoutTarget, so the combo shifted into slot i is
                // not skipped.
                v.removeElementAt(i);
                i--;
            }
            
        }
        if (v.size()>0)return true;
        else return false;
    }

}
