/*
 * Checks that the trace after a sequence diagram named in a config file follows the interaction
 * overview diagram from that diagram's node to the final node. For each object-to-lifeline
 * mapping, it searches for the diagram from the start of the trace. It then checks the following
 * events from the node's first successor onward and returns the first mapping that passes.
 */
package Verification;

import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;

import TRACE.RealObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FMCSVerifier extends Verifier{
	private String filepath;
	/**
	 * Set when the diagram matched under some mapping, even if the later check failed.
	 */
	private boolean partMatched = false;
	
	public FMCSVerifier(String filepath) {
		this.filepath = filepath;
	}
	
	/**
	 * Keeps the text before the first dot of the last SeqDiagram: line and maps it to the node
	 * whose diagram has that name, the last such node winning.
	 */
	private HashMap<String, InteractionNode> generateConfigMap(InteractionOverviewDiagram iod){
		HashMap<String, InteractionNode> configMap = new HashMap<String, InteractionNode> ();
		//读取配置文件中的SD（preSD）
		String SD = null;
		try (FileReader is = new FileReader(filepath);
			BufferedReader reader = new BufferedReader(is)) {
			String line = null;
			System.out.println("向前强制一致性规约");
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("SeqDiagram:")) {
					line = line.substring("SeqDiagram:".length());
					int index = line.indexOf(".");
					SD = line.substring(0, index);
					System.out.println("SeqDiagram:" + SD);
				} 		
			}
		}catch (IOException ioe){
			ioe.printStackTrace();
		}	
		
		List<InteractionNode> nodes = iod.getNodes();
		for(int i = 0; i < nodes.size(); i++){
			if(nodes.get(i).getSd() != null){//非主分支节点
				if(nodes.get(i).getSd().getName().equals(SD)){//关键安全点
					configMap.put("SD", nodes.get(i));
				}
					
			}
		}
		return configMap;
	}

	@Override
	public Result verify() {
		IODResult result = new IODResult();
		SDResult sdResult = null;
		
		HashMap<String, InteractionNode> cmap = generateConfigMap(iod);
		
		//过滤trace文件
		filterTrace();
		
		//1. 根据 classNameMap 将类的各个实例对象对应
		ArrayList<HashMap<RealObject, Lifeline>> objMaps = generateObjMap(iMap.getClassNameMap());
		//2.进行验证
		VerificationUtil util = new VerificationUtil();
		util.setMethodMap(iMap.getMethodNameMap());
		
		int index1 = 0;//同BIMCS，index从开始检测
		HashMap<RealObject, Lifeline> objMap;
		for (int i = 0; i < objMaps.size(); i++) {
			objMap = objMaps.get(i);
			util.setObjMap(objMap);
			sdResult = util.verifySD(cmap.get("SD").getSd(), realTrace, index1);
			sdResult.setSdName(cmap.get("SD").getSd().getName());
			if(sdResult.isMatch){
				partMatched = true;
				System.out.println("find sd!");
				// Starts one event past the diagram's match and follows only the node's first
				// successor.
				IODResult iodResult = util.verifyIOD(iod, realTrace, sdResult.retEnd + 1, cmap.get("SD").getNextNodes().get(0), iod.getFinalNode());
				result = iodResult;
				result.matchedNodes.add(cmap.get("SD"));
				result.sdResults.add(sdResult);
				result.setBeginAndEndNode(cmap.get("SD"), iod.getFinalNode());
				if(result.isMatch){
					return result;
				}
				else
					System.out.println("not find");
			}
		}
		
		// sdResult is from the last mapping tried, or null when there were no mappings.
		result.sdResults.add(sdResult);
		result.setBeginAndEndNode(cmap.get("SD"), iod.getFinalNode());
		result.isMatch = false;
		return result;
	}
	
	public boolean getPartMatched(){
		return partMatched;
	}
}
