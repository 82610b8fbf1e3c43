/*
 * Lists the sides an entity can belong to. getOppositeTeam swaps ALLY and FOE and throws a
 * RuntimeException for CIVILIAN.
 */
package cz.ixroza.alite.tactical.universe.entity.embodiment;

public enum Team {
    ALLY, FOE, CIVILIAN;
    
    public Team getOppositeTeam() {
        switch (this) {
            case ALLY: return Team.FOE;
            case FOE: return Team.ALLY;
            case CIVILIAN: throw new RuntimeException("CIVILIANs do not have opposite team!");
            default: throw new UnsupportedOperationException();
        }
    }
    
}
