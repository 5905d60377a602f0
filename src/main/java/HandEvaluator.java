/*
 * Scores five-card hands and lists candidate card combinations drawn from a larger set of cards,
 * where each card is a short whose high nibble (value / 16) is a rank from 1 to 13, whose low
 * nibble (value % 16) is a suit, and 0 marks an empty slot. evaluateHand turns a five-slot hand of
 * one, two, three or five cards into a score whose thousands digit is the hand type, or -1 when
 * the cards form no valid hand. The search methods fill the shared results vector with sorted,
 * zero-padded combinations through addUniqueCombination, and callers read them one at a time with
 * peekResult and removeResult. Every search except searchStraightCombos clears results before
 * searching, so each call replaces what the previous one found. evaluateHand and
 * isFullSuitSequence reorder the caller's own array through sortCards.
 */
import java.util.Vector;

/**
 * 족보 만드는 클래스
 */
public final class HandEvaluator
{

    /**
     * Shared output of the search methods: a Vector of short[] combinations, each sorted so
     * nonzero cards come first in ascending order and zeros fill the rest. A later search
     * overwrites it, so drain it with peekResult and removeResult before starting another.
     */
    private Vector  results           ;
    /**
     * Bonus per rank, indexed by rank - 1; only Ace and 2 get 130, which lifts them above King
     * inside every score band. Example: King of suit 2 (value 210) adds 13*10 + 0 + 2 = 132 to its
     * band, while Ace of suit 1 (value 17) adds 10 + 130 + 1 = 141.
     */
    private short[] rankWeights       ;  
    /**
     * Number of nonzero cards in the hand last given to evaluateHand; reset at the start of each
     * call.
     */
    private short   cardCount         ;
    
    /**
     * Constructor for the HandEvaluator object.
     */
    public HandEvaluator()
    {
        rankWeights = new short[] { 130, 130, 0,0,0,0,0,0,0,0,0,0,0 }; //A, 2, 3, 4, 5, 6, 7, 8, 9, 10, J, Q, K
        cardCount   = 0;
       
        results = new Vector();
        
        cardCount   = 0;
    }

    /**
     *  get rankings value.
     */
    public final short evaluateHand( short[] cards )
    {
        int   i                     = 0;

        short highCard              = 0 ;
        // Highest card of the first and of the second same-rank group found in a five-card hand; 0
        // means no such group has been found yet.
        short secondHighestSuitHold = 0 ;
        short highestSuitHold       = 0 ;
        // Counts of the later cards that share the rank of a group's first card, so a pair gives
        // 1, a triple 2 and four of a kind 3.
        short highestRankCount      = 0 ;
        short secondRankCount       = 0 ;
        short baseWeight            = 0;
        short result                ;

        boolean straightFlag        = false;
        boolean flushFlag           = false;

        cardCount   = 0;
        result      = 0;
        
        // Only five-slot arrays are accepted; smaller hands must be padded with zeros, which count
        // as empty.
        if ( cards == null || (cards.length != 5) )
        {
            System.out.println( "cardHand Error !!" );
            return -1;
        }

        // Sorting moves zeros to the end and puts the cards in ascending order, which every case
        // below relies on: cards[0] is the lowest card and the last nonzero slot is the highest.
        cards = sortCards(cards);
        
        for(i = 0; i < cards.length; i++)
        {
            if (cards[i] > 0)
            {
                cardCount++;
            }
        }
        
        if(cardCount == 0)
            return -1;
        
        switch( cardCount )
        {
            // Score is band + rank*10 + rank bonus + suit. Example: the 3 of suit 1 (value 49)
            // gives 1000 + 30 + 0 + 1 = 1031. The top of any band is a 2 with the largest low
            // nibble, 20 + 130 + 15, so bands never overlap.
            case 1:
                if ( (cards[0] / 16) < 3) {
                    baseWeight = rankWeights[(cards[0] / 16) - 1];
                 }
                 result = (short) ( 1000 + (cards[0] / 16) * 10 + baseWeight + cards[0] % 16 );

               
                break;
                
            // Both cards must share the rank nibble; the higher card sets the score, so its suit
            // breaks ties between pairs of one rank.
            case 2:
                if ( (cards[0] & 0xF0) != (cards[1] & 0xF0) )
                {
                    return -1;
                }
                baseWeight = rankWeights[cards[1] / 16 - 1];
                if (cards[0] > cards[1] )
                    result = (short)( 2000 + (cards[0] / 16) * 10 + baseWeight + cards[0] % 16 );
                else
                    result = (short)( 2000 + (cards[1] / 16) * 10 + baseWeight + cards[1] % 16 );
                break;
                
            // All three cards must share one rank; cards[2], the highest after sorting, sets the
            // score.
            case 3:
                if ( ((cards[0] & 0xF0) != (cards[1] & 0xF0)) || ( (cards[1] & 0xF0) != (cards[2] & 0xF0) ) )
                {
                    return -1;    
                }
                baseWeight = rankWeights[cards[2] / 16 - 1];
                result = (short)( 3000 + (cards[2] / 16) * 10 + baseWeight + cards[2] % 16 );
                break;
                
            // Four cards never form a valid hand.
            case 4:             
                return -1;
                
            case 5:
                // Groups the five cards by rank. The first card with a later match opens the first
                // group and highestRankCount counts its matches; the scan then looks for a second
                // group among cards of another rank. Because the cards are ascending, each hold
                // ends as the highest card of its group.
                for (i = 0; i < ( cards.length - 1 ); i++)
                {

                    if (cards[i] == 0)
                        continue;
                              if ( highestSuitHold == 0 )
                    {
                        highestRankCount = 0;
                        for (int j = i + 1; j < cards.length; j++)
                        {
                            if ( (cards[j] > 0) && ( (cards[i] & 0xF0) == (cards[j] & 0xF0) ) )
                            {
                                   if ( highestSuitHold < cards[j] ) {
                                      highestSuitHold = cards[j];
                                   }
                                   else
                                   {
                                      highestSuitHold = cards[i];
                                   }
                                   highestRankCount++;
                            }
                        }
                    }
                    else
                    {
                        // Cards of the first group's rank are skipped here, so they are not
                        // counted again as a second group.
                        if ( ( secondHighestSuitHold == 0 ) && ( (cards[i] & 0xF0) != (highestSuitHold & 0xF0) ) )
                        {
                            secondRankCount = 0;
                            for (int j = i + 1; j < cards.length; j++)
                            {
                                if ( (cards[j] > 0) && ( (cards[i] & 0xF0) == (cards[j] & 0xF0) ) )
                                {
                                   if ( secondHighestSuitHold < cards[j] )
                                   {
                                      secondHighestSuitHold = cards[j];
                                   }
                                   else
                                   {
                                      secondHighestSuitHold = cards[i];
                                   }
                                   secondRankCount++;
                                }
                            }
                        }
                    }
                }

                // Three later matches mean four of a kind plus one other card. Example: ranks
                // 4,9,9,9,9: index 0 finds nothing, index 1 finds three matches, and the highest 9
                // sets the score.
                if ( highestRankCount == 3 ) {
                   return (short) (6000 + (highestSuitHold / 16) * 10 + rankWeights[highestSuitHold / 16 - 1] + highestSuitHold % 16);
                }
                else if ( (highestRankCount + secondRankCount) == 3 ) {

                    // A group of three with a group of two is a full house, scored by the triple's
                    // highest card. Example: ranks 5,5,5,9,9 give counts 2 and 1; ranks 5,5,9,9,9
                    // give 1 and 2, so the second hold is used.
                    if ( highestRankCount == 2)
                    {
                        return (short) (5000 + (highestSuitHold / 16 ) * 10 + rankWeights[highestSuitHold / 16 - 1] + highestSuitHold % 16);
                    }
                    else if ( secondRankCount == 2)
                    {
                        return (short) (5000 + (secondHighestSuitHold / 16 ) * 10 + rankWeights[secondHighestSuitHold / 16 - 1] + secondHighestSuitHold % 16);
                   
                    }
                }
                else if ( ( highestRankCount == 2 ) && ( secondRankCount == 0 ) )
                {
                    // A triple with two unmatched cards is not a valid hand.
                    return -1;
                }
                else if ( (secondRankCount == 2) && (highestRankCount == 0) )
                {
                    return -1;
                }
                else
                {

                    // What remains (one pair, two pairs or no match) scores only as a straight.
                    // baseWeight counts consecutive rank steps and returns to 0 at any gap, so it
                    // ends as the length of the run at the top end; only 4 means five consecutive
                    // ranks. Example: 3,4,5,6,7 gives 4, while 3,3,4,5,6 gives 3.
                    for (i = 0; i < ( cards.length - 1 ); i++)
                    {
                        if ( (cards[i] / 16) + 1 == (cards[i + 1] / 16) )
                        {
                            baseWeight++;
                        }
                        else if (baseWeight > 0)
                        {
                            baseWeight = 0;
                        }
                    }
                    
                    // Ace together with King: the steps are recounted without the Ace, so that
                    // Ace,10,J,Q,K counts as a straight; three steps among the other four cards
                    // lift baseWeight to 4.
                    if( ( cards[0] / 16 == 1 ) && ( cards[4] / 16 == 13 ) )
                    {  
                        baseWeight = 0;
                        for (i = 1; i < ( cards.length - 1 ); i++)
                        {
                            if ( (cards[i] / 16) + 1 == (cards[i + 1] / 16) ) {
                                baseWeight++;
                            }
                            else if (baseWeight > 0)
                            {
                                baseWeight = 0;
                            }
                        }
                        if( baseWeight >= 3)
                        {
                            baseWeight += 1;
                            straightFlag = true;
                        }
                    }
                    
                    // A flush only counts together with a straight; a flush alone falls through to
                    // the -1 below.
                    if (cards[0] % 16 == cards[1] % 16 && cards[1] % 16 == cards[2] % 16 && cards[2] % 16 == cards[3] % 16 && cards[3] % 16 == cards[4] % 16 )
                    {
                        flushFlag = true;
                    }

                    // Picks the card that ranks the straight: Ace,10,J,Q,K uses the Ace (cards[1]
                    // is not a 2); Ace to 5 uses cards[4], the 5; a run starting at 2 uses the 2,
                    // whose bonus puts it above higher runs; any other run uses its top card.
                    if (baseWeight > 3)
                    {
                        straightFlag = true;

                        if ( (cards[0] / 16) == 1 ) {
                            if( (cards[0] / 16) + 1 != (cards[1] / 16) )
                            {
                                highCard = cards[0];
                            }
                            else
                            {
                                highCard = cards[4];
                            }
                         }
                         else if ( (cards[0] / 16) == 2 ) {
                            highCard = cards[0];
                         }
                        else {
                            highCard = cards[4];
                        }
                    }

                    // A straight flush lands in the 7000 band and a plain straight in the 4000
                    // band, both ranked by highCard.
                    if(straightFlag)
                    {
                        if(flushFlag)
                        {                       
                            result = (short) (7000 + (highCard / 16) * 10 + rankWeights[highCard / 16 - 1] + highCard % 16);        	
                        }
                        else
                        {
                            result = (short)( 4000 + (highCard / 16 ) * 10 + rankWeights[(highCard / 16) - 1] + (highCard % 16) );
                        }
                    }
                    else
                    {
                        printHand(cards);
                        return -1;
                    }

                }
                break;
            default:
                System.out.println( "weight : eirther ! -1" );
                printHand(cards);
                return -1;
                

        }
        return result;
    }

    /**
     * Prints every slot in hexadecimal to standard output for hands that were rejected.
     */
    private static void printHand( short[] cards )
    {
        for( int i = 0; i < cards.length; i++ )
        {
            System.out.print("cards_Hand[" + i + "]:" + Integer.toHexString( cards[i] ) + ", " );
        }
        System.out.println(";");
    }

    /**
     * 0이 아닌 카드를 앞으로 모으고 오름차순으로 정렬한다. 넘겨받은 배열을 직접 바꾼다.
     */
    private static short[] sortCards( short[] cards )
    {
        // Position i takes the first nonzero card after it when it is empty, and otherwise swaps
        // in any smaller nonzero card; zeros are never compared, so they end up at the back.
        // Example: {0, 50, 0, 20, 35} becomes {20, 35, 50, 0, 0}.
        for( int i = 0; i < ( cards.length - 1 ); i++ )
        {
            for( int j = i + 1; j < cards.length; j++ )
            {
                if( cards[i] == 0 )
                {
                    if( cards[j] != 0 )
                    {
                        cards[i] = cards[j];
                        cards[j] = 0;
                    }
                }
                else
                {
                    if( cards[j] == 0 )
                    { 
                        continue;
                    }
                    if( cards[i] > cards[j])
                    {
                        // Swaps by sum and difference without a temporary; for card values, at
                        // most 13*16 + 15, the sum stays well inside short.
                        cards[i] = (short) (cards[i] + cards[j]);
                        cards[j] = (short) (cards[i] - cards[j]);
                        cards[i] = (short) (cards[i] - cards[j]);
                    }
                }
            }
        }

        return cards;
    }
    
   /**
    * True only when the 13 cards, once sorted, hold ranks 1 through 13 in order, one of each;
    * suits are ignored and any empty slot makes it false. The caller's array is reordered.
    */
   public final boolean isFullSuitSequence( short[] cards )
    {
        if ( cards == null || (cards.length != 13) )
        {
            System.out.println( "cardHand Error !!" );
            return false;
        }
        
        cards = sortCards(cards);
      	for(int i = 0; i < cards.length; i++)
    	{
    		if((cards[i] / 16) == (i+1))
    			continue;
    		else
    			return false;    		
    	}
      	
      	return true;
    }
          
    /**
     * 같은 숫자 4장과 다른 숫자 1장으로 된 조합을 찾는다.
     */
    public final boolean searchFourOfAKind( short[] cards )
    {
        short base      = 0;
        short pcnt      = 0;
        short[] temp    = new short[4];
        
        // Needs at least five slots, since each result is four cards of one rank plus one kicker.
        if ( cards == null || cards.length < 5 )
        {
            System.out.println( "search_Four_Card Error !!" );
            return false;
        }
        
        // Old results are cleared only after the input check, so a rejected call leaves them in
        // place.
        if (results.size() > 0)
        {
            results.removeAllElements();
        }
        
        // Each start index may open a group; stopping three short of the end leaves room for three
        // matches. Empty slots are never counted as matches.
        for (int i = 0; i < (cards.length - 3); i++)
        {
            base    = 0;
            temp[0] = cards[i];
            
            for (int j = i + 1; ( (j < cards.length) && (base != 3) ); j++)
            //3인 이유는 이 루프문을 한번 들 때 3개의 같은 수를 가져와 4장이 되기 때문.
            {
                if (cards[j] == 0)
                {
                    continue;
                }
                
                if ( ( cards[i] & 0xF0 ) == ( cards[j] & 0xF0 ) )
                {
                    base++;
                    temp[base] = cards[j];
                }
            }
            // With four of one rank in temp, every card of another rank whose value is above 16
            // becomes a kicker, giving one combination per kicker. addUniqueCombination drops any
            // combination that is already stored.
            if (base == 3)
            {
                for (int j = 0; j < cards.length; j++)
                {
                    if ( ( (cards[j] & 0xF0) != (temp[0] & 0xF0) ) && (cards[j] > 16) )
                    {
                        short[] handResult = new short[] {
                           temp[0], temp[1], temp[2], temp[3], cards[j]
                        };
                        addUniqueCombination( results, handResult );
                    }
                }
            }
        }
        
        if (results.size() > 0)
        {
            return true;
        }
        
        return false;
    }

    //=============================================================================

    /**
     * 결과를 비우고, 다섯 장이 모두 같은 무늬인 조합을 뺀 스트레이트 조합을 찾는다.
     */
    public final boolean searchStraightFlushes( short[] cards )
    {
        // Clearing happens here because searchStraightCombos only appends to results.
        if ( results.size() > 0)
        {
            results.removeAllElements();
        }
        
        return searchStraightCombos( cards, true );
    }

    //=============================================================================

    /**
     * 스트레이트 조합을 찾는다.
     * withoutFlushes가 true이면 다섯 장이 모두 같은 무늬인 조합은 넣지 않는다.
     */
    public final boolean searchStraightCombos( short[] cards, boolean withoutFlushes )
    {
        // suit serves as the position (0 to 4) inside the run being built, not as a card suit;
        // temp[p] counts the cards found for position p and hand[n][p] holds them, at most four
        // per rank.
        short suit              = 0;
        short[]   temp          = new short[5];
        short[][] hand          = new short[4][5];
        
        if ( ( cards == null ) || ( cards.length < 5 ) )
        {
            System.out.println( "search_Straight Error !!" );
            return false;
        }
        
        // Each offset is the lowest rank of a candidate run, from 1 (Ace to 5) through 10 (10 to
        // Ace).
        for ( int offset = 1; offset < 11; offset++ )
        {
            for ( int i = 0; i < hand.length; i++ )
            {
                for ( int j = 0; j < hand[0].length; j++ )
                {
                    hand[i][j] = 0;
                }
            }
            for ( int i = 0; i < temp.length; i++ )
            {
                temp[i] = 0;
            }
            suit = 0;
            // offset부터 연속된 다섯 숫자의 카드를 자리별로 모은다. temp는 자리별 장수
            do
            {
                // Moves to the next position once the current one has cards, stopping after all
                // five are filled; the loop also ends as soon as a position finds no card, which
                // leaves suit below 5.
                if ( temp[suit] > 0 )
                {
                    suit++;
                    if ( suit >= 5 )
                    {
                        break;
                    } // if
                } // if
                else if ( suit > 0 )
                {
                    System.out.println( "search fail" );
                    for ( int i = 0; i < hand.length; i++ )
                    {
                        for ( int j = 0; j < hand[0].length; j++ )
                        {
                            hand[i][j] = 0;
                        }
                    }
                    for ( int i = 0; i < temp.length; i++ )
                    {
                        temp[i] = 0;
                    }
                    suit = 0;
                } // else if
                        
                // Collects every card of rank offset + suit into the current position's column.
                for ( int j = 0; j < cards.length; j++ )
                {
                    if ( ( cards[j] & 0xF0 ) == ( offset + suit ) << 4 )
                    {
                        hand[temp[suit]][suit] = cards[j];
                        temp[suit]++;
                    }
                    // Rank 14 stands for the Ace above the King, so with offset 10 the fifth
                    // position takes the rank-1 cards.
                    if ( ( ( offset + suit ) == 14 ) && ( ( cards[j] & 0xF0 ) == 0x10 ) )
                    {
                        hand[temp[suit]][suit] = cards[j];
                        temp[suit]++;
                    }
                }
            }
            while ( temp[suit] > 0 );
                                
            // With all five positions filled, builds every choice of one card per position.
            // Example: two 5s and two 7s in a 4-to-8 run give 2*2 = 4 combinations.
            if ( suit >= 5 )
            {
                for ( int i = 0; i < temp[0]; i++ )
                {
                    for ( int j = 0; j < temp[1]; j++ )
                    {
                        for ( int k = 0; k < temp[2]; k++ )
                        {
                            for ( int m = 0; m < temp[3]; m++ )
                            {
                                for ( int n = 0; n < temp[4]; n++ )
                                {
                                    short[] handResult = new short[] {
                                        hand[i][0], hand[j][1], hand[k][2], hand[m][3], hand[n][4]
                                    };
                                    if ( withoutFlushes ) // If we are not including straight flushes, don't add all 5 cards with the same suit
                                    {
                                        if ( ( handResult[0] % 16 == handResult[1] % 16 )
                                             && ( handResult[1] % 16 == handResult[2] % 16 )
                                             && ( handResult[2] % 16 == handResult[3] % 16 )
                                             && ( handResult[3] % 16 == handResult[4] % 16 ) )
                                        {
                                            continue; // for - n loop
                                        } // if
                                        addUniqueCombination( results, handResult );
                                        continue; // for - n loop
                                    } // if

                                    addUniqueCombination( results, handResult );
                                } // for - n loop
                            } // for - m loop
                        } // for - k loop
                    } // for - j loop
                } // for - i loop
            } // if
        } // for - offset loop
        
        if ( results.size() > 0 )
        {
            return true;
        }
        
        return false;
    }

    //=============================================================================

    /**
     * 트리플과 다른 숫자의 페어로 된 풀하우스 조합을 찾는다.
     */
    public final boolean searchFullHouse( short[] cards )
    {
        Vector tempVector;

        if ( (cards == null) || ( cards.length < 5 ) )
        {
            System.out.println( "search_Straight Error !!" );
            return false;
        }

        if (results.size() > 0)
        {
            results.removeAllElements();
        }
        
        // searchTriples and searchPairs both write into results, so the triples are moved to
        // tempVector before searchPairs clears results; firstElement is only reached when a true
        // return guarantees an entry.
        if ( searchTriples( cards ) )
        {
            tempVector = new Vector();
            do
            {
                tempVector.addElement( results.firstElement() );
                results.removeElement( results.firstElement() );
            }
            while (results.size() > 0);

            if (searchPairs(cards))
            {
                Vector pairVector = new Vector();
                do
                {
                    pairVector.addElement(results.firstElement());
                    results.removeElement(results.firstElement());
                }
                while (results.size() > 0);

                // Joins each triple with each pair of a different rank, compared by their first
                // cards, which are nonzero after sorting. Example: four 5s and two 9s yield
                // triples of 5s, each joined only with the pair of 9s.
                for ( int i = 0; i < tempVector.size(); i++ )
                {
                    for ( int j = 0; j < pairVector.size(); j++ )
                    {
                        if ((((short[]) tempVector.elementAt(i))[0] & 0xF0) != (((short[]) pairVector.elementAt(j))[0] & 0xF0))
                        {
                            short[] handResult = new short[] {
                                ((short[]) tempVector.elementAt(i))[0],
                                ((short[]) tempVector.elementAt(i))[1],
                                ((short[]) tempVector.elementAt(i))[2],
                                ((short[]) pairVector.elementAt(j))[0],
                                ((short[]) pairVector.elementAt(j))[1]
                            };
                            addUniqueCombination( results, handResult );
                        }
                    }
                }
            }
            else
            {
                // No pair was found, so results is emptied and the call reports false.
                results.removeAllElements();
            } // else (inner)

            tempVector.removeAllElements();
        } // if (outer)
        else
        {
            // No triple was found, so results is emptied and the call reports false.
            results.removeAllElements();
        } // else (outer)

        if (results.size() > 0)
        {
            return true;
        }

        return false;
    }

    //=============================================================================

    /**
     * 같은 숫자 3장으로 된 조합을 찾는다.
     */
    public final boolean searchTriples( short[] cards )
    {
        results.removeAllElements();

        short count;
        // Holds the cards of one rank; it has four slots, so the input is expected to carry at
        // most four cards of any rank.
        short[] temp = new short[4];
        
        if ( ( cards == null ) || (cards.length < 3) )
        {
            System.out.println("search_Straight Error !!");
            return false;
        }

        // Takes ranks 1 to 13 in turn, gathering each rank's cards in input order.
        for ( int offset = 1; offset < 14; offset++ )
        {
            for (int i = 0; i < temp.length; i++)
            {
                temp[i] = 0;
            }
            count = 0;

            for (int j = 0; j < cards.length; j++)
            {
                if ( ( cards[j] & 0xF0 ) == offset << 4 )
                {
                    temp[count] = cards[j];
                    count++;
                }
            }
            
            // Exactly three cards of one rank give one triple padded with zeros.
            if ( count == 3 )
            {
                short[] handResult = new short[] { temp[0], temp[1], temp[2], 0, 0 };
                addUniqueCombination(results, handResult);
            } // if
            else if (count > 3)
            {
                // Four cards of one rank give four triples, each leaving out card j; the gap in
                // slot j is closed when addUniqueCombination sorts the array.
                for (int j = 0; j < count; j++)
                {
                    short[] handResult = new short[] { 0, 0, 0, 0, 0 };
                    for (int k = 0; k < count; k++)
                    {
                        if (j != k)
                        {
                            handResult[k] = temp[k];
                        }
                    }
                    addUniqueCombination( results, handResult );
                }
            } // else
        } // for - offset loop

        if (results.size() > 0)
        {
            return true;
        }

        return false;
    }

    //=============================================================================

    /**
     * 같은 숫자 2장으로 된 조합을 찾는다.
     */
    public final boolean searchPairs(short[] cards)
    {
        results.removeAllElements();

        short count;
        short[] temp = new short[4];
        
        if ( (cards == null) || (cards.length < 2) )
        {
            System.out.println("search_Straight Error !!");
            return false;
        }

        for (int offset = 1; offset < 14; offset++)
        {
            for (int i = 0; i < temp.length; i++)
            {
                temp[i] = 0;
            }
            count = 0;

            for (int j = 0; j < cards.length; j++)
            {
                if ((cards[j] & 0xF0) == offset << 4)
                {
                    temp[count] = cards[j];
                    count++;
                }
            }

            if (count == 2)
            {
                short[] eachResult = new short[] { temp[0], temp[1], 0, 0, 0 };
                addUniqueCombination(results, eachResult);
            } // if
            else if (count == 3)
            {
                // Three cards of one rank give three pairs, one for each card left out.
                for (int j = 0; j < count; j++)
                {
                    short[] eachResult = new short[] { 0, 0, 0, 0, 0 };
                    for (int k = 0; k < count; k++)
                    {
                        if (j != k)
                        {
                            eachResult[k] = temp[k];
                        }
                    }
                    addUniqueCombination(results, eachResult);
                }
            } // else if
            else if (count > 3)
            {
                // Four cards of one rank: every ordered choice (j, k) of two cards to leave out
                // yields a pair, 12 in all, and addUniqueCombination keeps the 6 distinct ones.
                for (int j = 0; j < count; j++)
                {
                    for (int k = 0; k < count; k++)
                    {
                        if (j != k)
                        {
                            short[] eachResult = new short[] { 0, 0, 0, 0, 0 };
                            for (int m = 0; m < count; m++)
                            {
                                if ( ( m != k ) && ( m != j ) )
                                {
                                    eachResult[m] = temp[m];
                                }
                            }
                            addUniqueCombination( results, eachResult );
                        }
                    }
                }
            } // else if
        } // for - offset loop

        if (results.size() > 0)
        {
            return true;
        }


        return false;
    }

    //=============================================================================

    /**
     * 0이 아닌 카드를 한 장씩 결과에 넣는다.
     */
    public final boolean searchSingles(short[] cards )
    {
        if ( ( cards == null ) || ( cards.length < 1 ) )
        {
            System.out.println("search_Straight Error !!");
            return false;
        }
        
        if (results.size() > 0)
        {
            results.removeAllElements();
        }

        // Each nonzero card becomes its own combination in slot 0; repeated values in the input
        // collapse to one entry.
        for ( int j = 0; j < cards.length; j++ )
        {
            if (cards[j] > 0)
            {
                short[] handResult = new short[] { cards[j], 0, 0, 0, 0 };
                addUniqueCombination( results, handResult );
            }
        }

        if (results.size() > 0)
        {
            return true;
        }

        return false;
    }

//=============================================================================
    
    public final short[] peekResult()
    {
        // Returns the stored array itself, not a copy, or null when no combination is left; use
        // with removeResult to step through results.
        if ( results.isEmpty() )
        {
            return null;
        }

        return (short[]) results.firstElement();
    }

    //=============================================================================

    public final void removeResult()
    {
        if (results.isEmpty())
        {
            return;
        }

        // Removes the head entry; removeElement matches arrays by identity, so exactly the first
        // entry goes.
        results.removeElement(results.firstElement());
    }

    //=============================================================================

    /**
     * 정렬한 조합이 vector에 아직 없을 때만 추가한다.
     */
    private boolean addUniqueCombination(Vector vector, short[] cards)
    {
        int i = 0;
        boolean flag = false;
        // Sorting first makes combinations holding the same cards in a different order compare
        // equal; the array is sorted in place, and that array is what gets stored.
        cards = sortCards(cards);

        if (vector != null && vector.size() != 0)
        {
            // Stops at the first stored array that matches in every slot; stored arrays of another
            // length are reported and skipped.
            for (i = 0; !flag && (i < vector.size()); i++)
            {
                short[] temp = (short[]) vector.elementAt(i);
                if ( temp.length == cards.length )
                {
                    for ( int j = 0; j < temp.length; j++ )
                    {
                        if ( temp[j] != cards[j])
                        {
                            break;
                        }
                        else if ( j == ( temp.length - 1 ) )
                        {
                            flag = true;
                        }
                    }
                } // if
                else
                {
                    System.out.println("search_in_Vector Error !!");
                } // else
            } // for - i loop
        } // if

        // A repeat is dropped and false returned; otherwise the sorted array is appended.
        if (flag)
        {
            return false;
        }

        vector.addElement(cards);
        return true;
    }
};
