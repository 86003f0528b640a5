// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** An object that may carry a quid, by which other objects refer to it. */
public class QuidObject extends PetalObject {
}
