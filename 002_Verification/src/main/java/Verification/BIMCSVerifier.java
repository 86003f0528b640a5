/*
 * Checks a trace against a segment of an interaction overview diagram bounded by two sequence
 * diagrams named in a config file. For each candidate mapping of trace objects to lifelines, it
 * searches for the start diagram from the beginning of the trace and then for the end diagram
 * after that match. It then checks the events between the two matches against the diagram nodes
 * between the two. The iod, iMap and realTrace fields and the filterTrace and generateObjMap steps
 * are inherited from Verifier.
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

public class BIMCSVerifier extends Verifier{
	private String filepath;
	/**
	 * Set once both diagrams have matched under some mapping, even if the middle check then fails.
	 */
	private boolean partMatched = false;//是否找到一半，供主函数成功输出信息用
	
	public BIMCSVerifier(String filepath) {
		this.filepath = filepath;
	}
	
	/**
	 * For each StartSeqDiagram: or EndSeqDiagram: line the text before its first dot is kept, so
	 * StartSeqDiagram:Login.xml gives Login; a later line of the same kind overrides an earlier
	 * one, and a line without a dot throws StringIndexOutOfBoundsException. A read error is only
	 * printed.
	 */
	private HashMap<String, InteractionNode> generateConfigMap(InteractionOverviewDiagram iod){
		HashMap<String, InteractionNode> configMap = new HashMap<String, InteractionNode> ();
		
		//读取配置文件中的preSD和postSD
		String preSD = null;
		String postSD = null;
		try (FileReader is = new FileReader(filepath);
			BufferedReader reader = new BufferedReader(is)) {
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("StartSeqDiagram:")) {
					line = line.substring("StartSeqDiagram:".length());
					int index = line.indexOf(".");
					preSD = line.substring(0, index);
					System.out.println("preSeqDiagram:" + preSD);
				}
				else if (line.startsWith("EndSeqDiagram:")) {
					line = line.substring("EndSeqDiagram:".length());
					int index = line.indexOf(".");
					postSD = line.substring(0, index);
					System.out.println("preSeqDiagram:" + postSD);
				}	
			}
		}catch (IOException ioe){
			ioe.printStackTrace();
		}	
		
		List<InteractionNode> nodes = iod.getNodes();
		for(int i = 0; i < nodes.size(); i++){
			if(nodes.get(i).getSd() != null){//非主分支节点
				// Nodes are tested for the start name first, so a node whose name equals both
				// becomes only preSD, and the last node with a given name wins.
				if(nodes.get(i).getSd().getName().equals(preSD))//关键安全点
					configMap.put("preSD", nodes.get(i));
				else if(nodes.get(i).getSd().getName().equals(postSD))//关键安全点
					configMap.put("postSD", nodes.get(i));
			}
		}
		return configMap;
	}
	
	/**
	 * Returns the first node in list order whose successors include node, or null when none does.
	 */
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
		SDResult sdResult1 = null;
		SDResult sdResult2 = new SDResult();
		
		HashMap<String, InteractionNode> cmap = generateConfigMap(iod);
		
		//过滤trace文件
		filterTrace();
		
		//1. 根据 classNameMap 将类的各个实例对象对应
		ArrayList<HashMap<RealObject, Lifeline>> objMaps = generateObjMap(iMap.getClassNameMap());
		
		//2.进行验证
		VerificationUtil util = new VerificationUtil();
		util.setMethodMap(iMap.getMethodNameMap());
		
		int index1;// index1为分别检测preSD和postSD的起始位置
		int index2;
		HashMap<RealObject, Lifeline> objMap;
		//针对每种可能的映射，都检测一遍，直到匹配成功，或者检测完
		for (int i = 0; i < objMaps.size(); i++) {
			objMap = objMaps.get(i);
			util.setObjMap(objMap);
			index1 = 0;
			sdResult1 = util.verifySD(cmap.get("preSD").getSd(), realTrace, index1);
			sdResult1.setSdName(cmap.get("preSD").getSd().getName());
			if(sdResult1.isMatch){
				System.out.println("find sd1!");
				index2 = sdResult1.retEnd + 1;
				sdResult2 = util.verifySD(cmap.get("postSD").getSd(), realTrace, index2);
				sdResult2.setSdName(cmap.get("postSD").getSd().getName());
				if(sdResult2.isMatch){
					partMatched = true;
					System.out.println("find sd2!");
					//若找到了，则进行BIMCS验证（即判断preSD到postSD之间的trace，是否符合活动图规约），若没找到，continue
					// Nothing lies between a start SD and the end SD right after it, so the middle part matches.
					IODResult iodResult = new IODResult();
					iodResult.isMatch = true;
					iodResult.retEnd = sdResult1.retEnd;
					// Only the first successor of the start node is followed; when that successor
					// is the end node itself, the middle check is skipped.
					if(cmap.get("preSD").getNextNodes().get(0) != cmap.get("postSD"))
						iodResult = util.verifyIOD(iod, realTrace, sdResult1.retEnd + 1, cmap.get("preSD").getNextNodes().get(0), getPreNode(cmap.get("postSD")));
					result = iodResult;//记录中间活动图验证结果
					result.sdResults.add(sdResult1);
					result.sdResults.add(sdResult2);//记录序列图验证结果
					result.matchedNodes.add(cmap.get("preSD")); //记录图
					result.matchedNodes.add(cmap.get("postSD"));
					result.setBeginAndEndNode(cmap.get("preSD"), cmap.get("postSD"));
					// The middle must finish before the end diagram's match begins; otherwise the
					// next mapping is tried.
					if(result.isMatch && (result.retEnd < sdResult2.retBegin)){ //如果最终判断为符合
						return result;
					}
					else{
						System.out.println("not found!");
					}
				}
			}
		}
		//遍历所有objMap也没有任何结果
		result.isMatch = false;
		// sdResult1 holds the last mapping's result here, so at least one mapping is needed.
		sdResult1.setSdName(cmap.get("preSD").getSd().getName());
		sdResult2.setSdName(cmap.get("postSD").getSd().getName());
		result.sdResults.add(sdResult1);//记录序列图验证结果
		result.sdResults.add(sdResult2);
		if(sdResult1.isMatch)
			result.matchedNodes.add(cmap.get("preSD"));
		result.setBeginAndEndNode(cmap.get("preSD"), cmap.get("postSD"));
		return result;
	}
	
	public boolean getPartMatched(){
		return partMatched;
	}

}
