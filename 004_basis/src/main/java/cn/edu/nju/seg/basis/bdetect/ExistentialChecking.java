/*
 * Searches the reachable firings of a service net for runs that match every event of the "_this"
 * process in a sequence diagram, using depth-first search with backtracking. check() starts at the
 * initial marking and, for each root event, calls the recursive check. That check alternates
 * between checkEventMatched, used when a transition maps to the awaited event, and
 * checkEventUnmatched, which fires the transition and descends into an untried enabled one.
 * checkOtherBranch then unwinds the run to the latest marking with an untried enabled transition
 * and resumes from there. The run, consistentEvents, checkedTrans and each marking's checked set
 * are shared state that each step extends and backtracking restores.
 */
package cn.edu.nju.seg.basis.bdetect;

import cn.edu.nju.seg.basis.sd.SDEvent;
import cn.edu.nju.seg.basis.sd.SDObject;
import cn.edu.nju.seg.basis.sd.SequenceDiagram;
import cn.edu.nju.seg.basis.servicenet.Marking;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ExistentialChecking extends AbsChecking {
    /**
     * Events of the "_this" process matched along the current run, in match order. A run is
     * complete when its size equals sd1.getThisProcessEventsNumber(), and backtracking removes the
     * events of undone transitions.
     */
    private ArrayList<SDEvent> consistentEvents = new ArrayList<>();
    
    public ExistentialChecking(ServiceNet net, SequenceDiagram sd)
    {
        petri = net;
        sd1 = sd;        
    }
    
    @Override
    public TransitionSet check()
    {
        System.gc();
        TransitionSet markedTrans = new TransitionSet();
        NetRun run = new NetRun();
        // The first enabled transition of the initial marking is fired without a check and marked
        // checked there, so checkOtherBranch does not retry it from that marking.
        CheckMarking init_mu = new CheckMarking(petri.getInitialMarking());
        run.getMarkingSequence().attach(init_mu);
        //当前检测分支的SD消息事件的根节点，进入这个节点的子节点分支进行检测
        SDEvent rootev = getMostPossibleRootEvent(sd1);
        TransitionSet enables = init_mu.enabeledTransitions();
        Transition firing = enables.get(0);
        run.getFiringSequence().attatch(firing);
        init_mu.addToChecked(firing);
        ArrayList<SDEvent> thisProcessRootEvs = new ArrayList<>();
        SDObject revobj = sd1.getSDObject(rootev.getBelongingSDObjectID());
        // A root event on the "_this" process is the only start. Otherwise the search starts
        // separately from each "_this" event that follows the root.
        if(revobj.getClassName().equals("_Process") && revobj.getObjectName().equals("_this"))
        {
            thisProcessRootEvs.add(rootev);
        }else{
            thisProcessRootEvs = sd1.getNextThisProcessEvents(rootev);
        }
        for(SDEvent event:thisProcessRootEvs)
        {
            // Each later root starts over from a fresh initial marking with the same first firing,
            // and drops the matches and checked transitions left by the previous root.
            if(event != thisProcessRootEvs.get(0))
            {
                run = new NetRun();
                init_mu = new CheckMarking(petri.getInitialMarking());
                run.getMarkingSequence().attach(init_mu);
                run.getFiringSequence().attatch(firing);
                init_mu.addToChecked(firing);
                consistentEvents.clear();
                checkedTrans.clear();
            }
            //检测一个根事件的一个分支，可能检测到匹配该分支完全匹配，
            //也可能检测到中途无法继续匹配了
            //检测根节点的第一个分支
            if(check(markedTrans, run, firing, event))
            {
                markedTrans = recordAfterSuccess( markedTrans, run);
            }
            else
            {
                recordeAfterFailure(run);
            }
            //查找并检测根结点的其他分支
            while(checkOtherBranch(markedTrans, run, event))
            {
                // If events are matched, checkOtherBranch has already run the check and recorded
                // any failure, so only a complete match is recorded here. With no match yet, the
                // search resumes from the firing it just attached.
                if(consistentEvents != null && !consistentEvents.isEmpty())
                {
                    if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
                    {
                        markedTrans = recordAfterSuccess(markedTrans,run);
                    }
                }else{
                    //check返回true的情况可能是继续匹配，找到一个完全匹配，
                    //或者到无法继续匹配
                    Transition lastfire = run.getFiring(run.getFiringSequence().length() - 1);
                    if(check(markedTrans,run,lastfire, event))
                    {
                        markedTrans = recordAfterSuccess(markedTrans, run);
                    }
                    else
                    {
                        recordeAfterFailure(run);
                    }
                } //end of inner if-else
            }
        } //end of outer for
        largestTrans = markedTrans;
        return markedTrans;
    }
    
    private HashSet<Transition> checkedTrans = new HashSet<>();
    /**
     * Returns true when the search from fire reaches all "_this" events matched. Once some event
     * is matched, a transition associated with an event that maps to no SD event ends the branch
     * at once.
     */
    private boolean check(TransitionSet trans, NetRun run, Transition fire, SDEvent event)
    {
        if(!checkedTrans.contains(fire))
        {
            checkedTrans.add(fire);
        }
        SDEvent mapEvent = mappingToSDEvent(fire, null);
        if(consistentEvents != null && !consistentEvents.isEmpty() &&
                fire.isAssociatingEvent() && mapEvent == null )
        {
            return false;
        }
        if((mapEvent != null && mapEvent.equals(event)))//此变迁对应的SD事件匹配
        {
            // This parses as null or (empty and no first match), so firstMatched keeps the first
            // matched transition of the whole check, not one per root.
            if(consistentEvents == null ||  consistentEvents.isEmpty() && firstMatched == null)
            {
                firstMatched = fire;
            }
            if(!consistentEvents.contains(event))
            {
                consistentEvents.add(event);
            }
            //匹配完了整个SD
            if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
            {
                if(lastMatched == null)
                {
                    lastMatched = fire;
                }
                return true;
            }
            /*分两种情况：1，匹配给定的分支2，匹配其他分支(用于检测并行分支),
             *无论哪种情况都有可能会回溯（检测到某一个节点无法继续匹配），
             *一旦回溯就调用checkOtherBranch匹配其他的分支*/
            else
            {
                if(checkEventMatched(trans, run, fire, event))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        else//此变迁对应的SD事件不匹配
        {
            if(checkEventUnmatched(trans, run, fire, event))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
            
    }    
    
    
    /**
     * Runs after fire matched event. Each successor is tried with the same fire; because fire maps
     * to event rather than to the successor, check moves on to checkEventUnmatched, which fires it
     * and searches forward. For example, with successors [b, c], c is tried only after b fails and
     * the state is restored.
     */
    private boolean checkEventMatched(TransitionSet trans, NetRun run, Transition fire, SDEvent event)
    {
        if(!checkedTrans.contains(fire))
        {//此检测方法不仅用于检测并行分支而且也用于检测普通分支，为防止重复添加
            checkedTrans.add(fire);
        }
        ArrayList<SDEvent> nexts = sd1.getNextThisProcessEvents(event);
        if(nexts != null && !nexts.isEmpty())//分支执行法，匹配给定的分支
        {
            // Every successor is tried with this transition. A failed try leaves its firings,
            // markings and matches behind; they are undone before the next successor is tried.
            ArrayList<Transition> savedFs = new ArrayList<>(run.getFiringSequence());
            ArrayList<Marking> savedMs = new ArrayList<>(run.getMarkingSequence());
            ArrayList<SDEvent> savedEvents = new ArrayList<>(consistentEvents);
            HashSet<Transition> savedChecked = new HashSet<>(checkedTrans);
            for(int i=0;i<nexts.size();i++)
            {
                SDEvent nextEvent = nexts.get(i);
                if(i > 0)
                {
                    run.getFiringSequence().clear();
                    run.getFiringSequence().addAll(savedFs);
                    run.getMarkingSequence().clear();
                    run.getMarkingSequence().addAll(savedMs);
                    consistentEvents.clear();
                    consistentEvents.addAll(savedEvents);
                    checkedTrans.clear();
                    checkedTrans.addAll(savedChecked);
                }
                if(check(trans, run, fire, nextEvent) == true)
                {
                    return true;
                }
            }//end of for
            return false;
        }//end of if
        else//并行分支法
        {
            // With no successor, the first unmatched "_this" event met in the map alone decides
            // the result, because the loop returns at it.
            for(SDEvent oth:sd1.getSDEvents().values())
            {
                SDObject othObj = sd1.getSDObject(oth.getBelongingSDObjectID());
                if(!consistentEvents.contains(oth) && 
                   othObj.getClassName().equals("_Process") && othObj.getObjectName().equals("_this"))
                {
                   if(this.check(trans, run, fire, oth))
                   {
                       return true;
                   }
                    else
                   {
                        return false;
                   }
                }
            }
            // Reached only when no "_this" event is left unmatched.
            if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
            {
                return true;
            }
            else
            {
                return false;
            }
        }//end of else            
    }
    
    /**
     * Fires fire from the marking the run records for it and follows only the first untried
     * enabled transition of the result, returning that recursion's result. The other transitions
     * remain for checkOtherBranch.
     */
    private boolean checkEventUnmatched(TransitionSet trans, NetRun run, Transition fire, SDEvent event)
    {
        if(!checkedTrans.contains(fire))
        {
            checkedTrans.add(fire);
        }
        CheckMarking mu = (CheckMarking) run.getMarking(fire);
        if(mu == null)
        {
            return false;
        }
        CheckMarking muprime = new CheckMarking(mu.fire(fire));    
        // The match count is part of the state, so the same marking reached with more events
        // matched still counts as progress.
        muprime.setMatchedEventNum(consistentEvents.size());
        //检测的标识和上一个标识没有变化则重置为变迁原来的状态，并退出回溯
        if(mu.equals(muprime) && muprime.getMatchedEventNum() == mu.getMatchedEventNum())
        {
            return false;
        }
        /*避免重复的检测标识和无标定状态*/
        if(run.getMarkingSequence().contains(muprime))
        {
            // Only the latest occurrence is compared, so revisiting a marking after one more match
            // is allowed.
            int lastmuind = run.getMarkingSequence().lastIndexOf(muprime);
            if(((CheckMarking)run.getMarkingSequence().get(lastmuind)).getMatchedEventNum() == muprime.getMatchedEventNum())
            {
                return false;
            }
        }
        TransitionSet enables = muprime.enabeledTransitions();
        // A dead marking ends the run, and it succeeds only if every "_this" event was matched.
        if(enables == null || enables.isEmpty())
        {
          if(consistentEvents.size() == sd1.getThisProcessEventsNumber())
          {
              return true;
          }else
          {
              return false;
          }
        }
        // Attaching the marking and then the firing keeps both sequences equally long, with firing
        // i fired from marking i; checkOtherBranch relies on this layout.
        run.getMarkingSequence().attach(muprime);
        for(Transition nextfire:enables)
        {
            if(!muprime.hasChecked(nextfire))
            {
                run.getFiringSequence().attatch(nextfire);
                muprime.addToChecked(nextfire);
                if(this.check(trans, run, nextfire, event))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        return false;
    }
    
    /**
     * 输出到屏幕的检测结果个数之间的间隔
     */
    private final int RUN_OUTPUT_THRESH = 30000;
    /**
     * The parameter shadows the inherited largestTrans and collects the union of transitions over
     * successful runs.
     */
    private TransitionSet recordAfterSuccess(TransitionSet largestTrans, NetRun run)
    {
        successNum ++;
        totalNum ++;
        if(!cps.add(new NetRun(run)))
        {
            System.err.println("Duplicate run: " + run);
        }
        FiringSequence fs = run.getFiringSequence();
        for(Transition tran:fs)
        {
            if(!largestTrans.contains(tran))
            {
                largestTrans.add(tran);
            }
        }
        // The first success seeds smallestTrans, and each later success keeps only the transitions
        // it also fired. For example, {t1,t2,t3} followed by a run of t1,t3 leaves {t1,t3}.
        if(smallestTrans == null || successNum == 1)
        {
            smallestTrans.addAll(fs);
        }
        else
        {
            for(Iterator<Transition> tit = smallestTrans.iterator();tit.hasNext();)
            {
                Transition small = tit.next();
                if(!fs.contains(small))
                {
                    tit.remove();
                }
            }
        }
        // Prints progress each 30000 recorded runs, with successes and failures counted together.
        if(totalNum%RUN_OUTPUT_THRESH == 0)
        {
            System.out.println("total: " + totalNum);
            System.out.println("success: " + successNum);
            System.out.println("fail: " + failNum + "\n");
        }
        return largestTrans;
    }
    
    private NetRunSet recordeAfterFailure(NetRun run)
    {
        failNum++;
        totalNum ++;
        if(!failureRuns.add(new NetRun(run)))
        {
            System.err.println("Duplicate run: " + run);
        }
        if(totalNum%RUN_OUTPUT_THRESH == 0)
        {
            System.out.println("total: " + totalNum);
            System.out.println("success: " + successNum);
            System.out.println("fail: " + failNum + "\n");
        }
        return failureRuns;
    }
  
    /**
     * Returns true whenever an untried transition was found and fired, even if the continued check
     * failed. It returns false only when none remain, which ends the while loop in check().
     */
    private boolean checkOtherBranch(TransitionSet trans,NetRun run, SDEvent event)
    {
        FiringSequence fs = run.getFiringSequence();
        MarkingSequence ms = run.getMarkingSequence();
        Transition lastfire = fs.get(fs.length()-1);
        // indexOf finds the first occurrence, so a repeated last transition cuts the run back to
        // its earlier position. For example, firings t0,t1,t2,t1 give pos 1 and leave only t0,
        // dropping the markings from index 2 onward.
        int pos = fs.indexOf(lastfire);
        //超出pos的originFireSeq中的变迁都要释放
        if(pos < fs.length() - 1)
        {
            for(int i=pos;i<fs.length();)
            {
                Transition remtran = fs.get(i);
                fs.remove(i);
                checkedTrans.remove(remtran);
                SDEvent remev = mappingToSDEvent(remtran, null);
                if(remev != null)
                {
                    consistentEvents.remove(remev);
                }
                if(i+1 < ms.length())
                {
                    ((CheckMarking)ms.get(i+1)).clearCheckedEnabledTransitions();
                    ms.remove(i+1);
                }
            }
        }
        if(ms.length() < fs.length())
        {
            System.out.println("Wrong");
            System.exit(1);
        }
        CheckMarking mu = null;
        // Equal lengths mean the last firing has no resulting marking yet, so it is undone first.
        if(ms.length() == fs.length())
        {
            Transition remtran = fs.get(fs.length() -1);
            fs.detatch(remtran);
            checkedTrans.remove(remtran);
            SDEvent remev1 = mappingToSDEvent(remtran, null);
            if(remev1 != null)
            {
                consistentEvents.remove(remev1);
            }
        }
        // Walks back from the newest marking, dropping each exhausted marking together with the
        // firing that produced it. It clears the marking's checked set so the marking can be
        // explored afresh if it is reached again.
        for(int i=ms.length()-1;i>0;i--)
        {
            mu = (CheckMarking) ms.get(i);
            TransitionSet enables = mu.enabeledTransitions();
            if(enables != null && !mu.getCheckedEnabledTransitions().containsAll(enables))
            {
                break;
            }
            mu.clearCheckedEnabledTransitions();
            ms.detach(mu);
            if(ms.length() == 1)
            {
                mu = (CheckMarking)ms.get(0);
            }
            Transition remtran = fs.get(i-1);
            fs.detatch(remtran);
            checkedTrans.remove(remtran);
            SDEvent remev = mappingToSDEvent(remtran, null);
            if(remev != null)
            {
                consistentEvents.remove(remev);
            }
        }
        // mu stays null when only the initial marking was left before the walk; the initial
        // marking is then tried.
        if(mu == null)
        {
            mu = (CheckMarking) ms.get(0);
        }
        for(Transition nextfire:mu.enabeledTransitions())
        {
            if(!mu.hasChecked(nextfire))
            {
                fs.attatch(nextfire);
                mu.addToChecked(nextfire);
                checkedTrans.add(nextfire);
                // The new transition is checked against the last matched event, either as a repeat
                // of it or through its successors. A failure is recorded here, yet true is
                // returned so that check() keeps backtracking.
                if(consistentEvents != null && !consistentEvents.isEmpty())
                {
                    SDEvent lastev = consistentEvents.get(consistentEvents.size()-1);
                    SDEvent mapev = mappingToSDEvent(nextfire, null);
                    if(mapev != null && mapev.equals(lastev))
                    {
                        if(check(trans, run, nextfire, lastev))
                        {
                            return true;
                        }
                        recordeAfterFailure(run);
                        return true;
                    }
                    //此处回溯说明找到一个完全匹配，或者是到无法继续匹配分支
                    else
                    {
                        if(checkEventMatched(trans, run, nextfire, lastev))
                        {
                            return true;
                        }else
                        {
                            recordeAfterFailure(run);
                            return true;
                        }
                    }
                }
                else
                {
                    return true;
                }
            }
        }
        return false;
    }    
}
