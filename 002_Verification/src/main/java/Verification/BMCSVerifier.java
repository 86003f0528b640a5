/*
 * Checks that the part of a trace leading up to a sequence diagram named in a config file follows
 * the interaction overview diagram from its initial node. For each object-to-lifeline mapping, the
 * diagram is searched from the start of the trace. verifyIODBackward then checks the events before
 * that match against the nodes before the diagram node. The first mapping that passes both checks
 * is returned.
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

public class BMCSVerifier extends Verifier{
	private String filepath;
	/**
	 * Set when the diagram itself matched under some mapping, whether or not the backward check
	 * passed.
	 */
	private boolean partMatched = false;
	
	public BMCSVerifier(String filepath) {
		this.filepath = filepath;
	}
	
	/**
	 * Keeps the text before the first dot of the last SeqDiagram: line; verify needs that name to
	 * match a node's diagram, or cmap has no SD entry.
	 */
	private HashMap<String, InteractionNode> generateConfigMap(InteractionOverviewDiagram iod){
		HashMap<String, InteractionNode> configMap = new HashMap<String, InteractionNode> ();
		//读取配置文件中的SD（preSD）
		String SD = null;
		try (FileReader is = new FileReader(filepath);
			BufferedReader reader = new BufferedReader(is)) {
			String line = null;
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
	
	//获取前一节点
		private InteractionNode getPreNode(InteractionNode node){
			InteractionNode preNode = null;
			for(int i = 0; i < iod.getNodes().size(); i++){
				if(iod.getNodes().get(i).getNextNodes().contains(node)){
					preNode = iod.getNodes().get(i);
					break;
				}
			}		
			return preNode;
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
		
		int index1 = 0;//同FMCS，index从开始检测
		HashMap<RealObject, Lifeline> objMap;
		for (int i = 0; i < objMaps.size(); i++) {
			objMap = objMaps.get(i);
			util.setObjMap(objMap);
			sdResult = util.verifySD(cmap.get("SD").getSd(), realTrace, index1);
			sdResult.setSdName(cmap.get("SD").getSd().getName());
			if(sdResult.isMatch){
				partMatched = true;
				System.out.println("find sd!");
				// The backward check starts at the event just before the diagram's first matched
				// event.
				IODResult iodResult = util.verifyIODBackward(iod, realTrace, sdResult.retBegin - 1, getPreNode(cmap.get("SD")));
				result = iodResult;
				result.matchedNodes.add(cmap.get("SD"));
				result.sdResults.add(sdResult);
				// The checked range runs from the initial node to the configured diagram, and its
				// part before the diagram must end before the diagram's match begins.
				result.setBeginAndEndNode(iod.getInitialNode(), cmap.get("SD"));
				if(result.isMatch && (result.retEnd < sdResult.retBegin)){
					return result;
				}
				else
					System.out.println("not find");
			}
		}
		// sdResult is the last mapping's result, or null when there were no mappings.
		result.sdResults.add(sdResult);
		result.setBeginAndEndNode(iod.getInitialNode(), cmap.get("SD"));
		result.isMatch = false;
		return result;
	}
	
	public boolean getPartMatched(){
		return partMatched;
	}

}
