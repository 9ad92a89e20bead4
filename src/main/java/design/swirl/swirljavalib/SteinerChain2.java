/*
 * Holds the member count and gap of a Steiner chain. The constructor rejects fewer than 3 members
 * and gaps of −1 or less.
 */
package design.swirl.swirljavalib;

public final class SteinerChain2 {
    public final int members;
    public final double gap;

    public SteinerChain2(int members, double gap) {
        if(members<3) throw new RuntimeException("A Steiner chain is impossible with "+members+" members");
        this.members = members;
        if(gap<=-1) throw new IllegalArgumentException("Gap must be larger than -1!");
        this.gap = gap;
    }

	/**
	 * Returns the ratio (1 − sin φ)/(1 + sin φ) with φ = π / (members × (gap + 1)). For example, 6
	 * members with gap 0 give sin(π/6) = 0.5 and a ratio of 1/3.
	 */
	public final double getRatio() {
		double phi = Math.PI/(members*(gap+1));
		double sin = Math.sin(phi);
		return (1-sin)/(1+sin);
	}
}
