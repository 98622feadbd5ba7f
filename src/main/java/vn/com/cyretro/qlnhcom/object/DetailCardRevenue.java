/*
 * Holds one card's revenue line: the card ID and name, a count and a total amount, each read and
 * written through plain accessors.
 */
package vn.com.cyretro.qlnhcom.object;

public class DetailCardRevenue {
	private String CardID;
	private String CardName;
	/**
	 * Count and TotalAmount are set separately. Nothing here derives the total from the count or
	 * checks either value.
	 */
	private int Count;
	private double TotalAmount;

	public DetailCardRevenue() {
	}

	public String getCardID() {
		return CardID;
	}

	public String getCardName() {
		return CardName;
	}

	public int getCount() {
		return Count;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

	public void setCardID(String cardID) {
		CardID = cardID;
	}

	public void setCardName(String cardName) {
		CardName = cardName;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setTotalAmount(double totalAmount) {
		TotalAmount = totalAmount;
	}


}
