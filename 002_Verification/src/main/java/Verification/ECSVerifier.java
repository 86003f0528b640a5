/*
 * Checks the whole trace from its first event against the whole diagram from initial to final
 * node, once per object-to-lifeline mapping, and returns the first full match.
 */
package Verification;

import IOD.Lifeline;

import TRACE.RealObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ECSVerifier extends Verifier{

	@Override
	public Result verify() {
		IODResult result = new IODResult();
		
		//过滤trace文件
		filterTrace();
		
		//1.根据 classNameMap 将类的各个实例对象对应
		ArrayList<HashMap<RealObject, Lifeline>> objMaps = generateObjMap(iMap.getClassNameMap());
		//2.进行验证
		VerificationUtil util = new VerificationUtil();
		
		util.setMethodMap(iMap.getMethodNameMap());
		realTrace.getRealEvents();
		
		HashMap<RealObject, Lifeline> objMap;
		for(int i = 0; i < objMaps.size(); i++){
			objMap = objMaps.get(i);
			util.setObjMap(objMap);
			IODResult temp = util.verifyIOD(iod, realTrace, 0, iod.getInitialNode(), iod.getFinalNode());
			if(temp.isMatch){
				result = temp;
				result.setBeginAndEndNode(iod.getInitialNode(), iod.getFinalNode());
				return result;
			}
			else{
				// Because of >=, a later mapping that ties an earlier one replaces it, so matched
				// counts 2, 3, 3 keep the third; the empty starting result loses to any failure.
				if (temp.matchedNodes.size() >= result.matchedNodes.size())
					result = temp;
			}
		}
		System.out.println("----------------------------------------------");
		result.setBeginAndEndNode(iod.getInitialNode(), iod.getFinalNode());
		return result;
	}
	
}
