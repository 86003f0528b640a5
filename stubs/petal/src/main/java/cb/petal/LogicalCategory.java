// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** The root package of the model, "Logical View". */
public class LogicalCategory extends ClassCategory {
}
