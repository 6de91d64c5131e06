/**
 * Packs a suit and a rank into one int as rank + suit * 13, so suit is the quotient and rank the
 * remainder by 13; for example suit 2, rank 5 stores 31. Equality compares only that packed value
 * and ignores alive.
 */
public final class Card
{
	private int rankSuit = 0;

	public boolean alive = true;

	public Card() { }

	public Card(short s, short r)
	{
		this();
		set(s, r);
	}

	public boolean equals(Object o)
	{
		return (o instanceof Card) && rankSuit == ((Card)o).rankSuit;
	}

	public void set(short suit, short rank)
	{
		rankSuit = (rank + suit * 13);
	}

	public short getSuit()
	{
		return (short)(rankSuit / 13);
	}

	public short getRank()
	{
		return (short)(rankSuit % 13);
	}

	public short getCardRank()
	{
		return getRank();
	}

	/**
	 * Maps a zero-based rank index to points: 0 gives 1, 10 and above give 10, others i + 1, so 4
	 * gives 5.
	 */
	public short pointValue(int i)
	{
		if (i == 0) return 1;
		if (i >= 10) return 10;
		return (short)(i + 1);
	}

	public String toString()
	{
		String s = null;

		switch (getSuit())
		{
		case 0:
			s = "heart";
			break;
		case 1:
			s = "spade";
			break;
		case 2:
			s = "diamond";
			break;
		case 3:
			s = "club";
		}

		return getCardRank() + "" + s;
	}
}
