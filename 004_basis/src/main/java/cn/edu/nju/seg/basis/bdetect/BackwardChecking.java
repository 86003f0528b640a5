package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

/**
 * The backward specification is checked like the {@link ForwardChecking},
 * with the two diagrams in reversed order.
 */
public class BackwardChecking extends ForwardChecking {

	/**
	 * Passing diag2 before diag1 checks the reverse order with the unchanged forward algorithm.
	 */
	public BackwardChecking(ServiceNet net, SequenceDiagram diag1,
			SequenceDiagram diag2) {
		// reverse diag1 and diag2
		super(net, diag2, diag1);
	}

}
