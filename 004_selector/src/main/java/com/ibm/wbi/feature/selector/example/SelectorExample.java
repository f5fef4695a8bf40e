package com.ibm.wbi.feature.selector.example;

import com.ibm.cic.agent.core.api.Agent;
import com.ibm.cic.agent.core.api.AgentJob;
import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.core.api.Profile;
import com.ibm.cic.common.core.model.Feature;
import com.ibm.cic.common.core.model.FeatureGroup;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.Offering;
import com.ibm.cic.common.core.model.SelectionContext;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * Plays the installation agent: reads a profile, the jobs of one operation and the selectors to
 * run from a file, creates each selector by class name, evaluates it and prints its status.
 * Lines of the file (paths relative to it; an offering id "fix:id" is a fix):
 * <pre>
 * location  install-dir
 * name      feature-id display name
 * installed offering-id version feature-id...
 * job       install|modify offering-id version feature-id...
 * select    class-name (simple names are in com.ibm.wbi.feature.selector)
 * </pre>
 */
public class SelectorExample {
  private final Map<String, String> names = new HashMap<>();
  private final Map<String, IOffering> offerings = new HashMap<>();

  public static void main(String[] args) throws Exception {
    if (args.length != 1) {
      System.err.println("usage: SelectorExample <input file>");
      System.exit(1);
    }
    new SelectorExample().run(new File(args[0]));
  }

  private void run(File input) throws Exception {
    List<String[]> lines = new ArrayList<>();
    for (String line : Files.readAllLines(input.toPath())) {
      if (!line.isBlank() && !line.startsWith("#")) {
        String[] w = line.trim().split("\\s+");
        lines.add(w);
        if (w[0].equals("name")) {
          names.put(w[1], line.trim().split("\\s+", 3)[2]);
        }
      }
    }
    Profile profile = null;
    List<IAgentJob> jobs = new ArrayList<>();
    List<String> selectors = new ArrayList<>();
    for (String[] w : lines) {
      switch (w[0]) {
        case "location":
          profile = new Profile(new File(input.getAbsoluteFile().getParentFile(), w[1]).getPath());
          break;
        case "installed":
          profile.install(offering(w, 1), features(w, 3, offering(w, 1)));
          break;
        case "job":
          jobs.add(new AgentJob(w[1], offering(w, 2), features(w, 4, offering(w, 2))));
          break;
        case "select":
          selectors.add(w[1].contains(".") ? w[1] : "com.ibm.wbi.feature.selector." + w[1]);
          break;
        default:
      }
    }
    SelectionContext context = new SelectionContext().put(IProfile.class, profile).put(IAgent.class, new Agent())
        .put(IAgentJob[].class, jobs.toArray(new IAgentJob[0])).put(IAgentJob.class, jobs.isEmpty() ? null : jobs.get(0));
    for (String name : selectors) {
      ISelectionExpression selector = (ISelectionExpression) Class.forName(name).getDeclaredConstructor().newInstance();
      IStatus status = selector.evaluate(context);
      String severity = status.isOK() ? "OK" : status.getSeverity() == IStatus.CANCEL ? "CANCEL" : "ERROR";
      String message = status.getSeverity() == IStatus.ERROR ? " " + status.getMessage() : "";
      System.out.println(name.substring(name.lastIndexOf('.') + 1) + ": " + severity + message);
    }
  }

  /** The offering named at w[i], version w[i+1]; one object per id, its group holding its features. */
  private IOffering offering(String[] w, int i) {
    return offerings.computeIfAbsent(w[i], id -> id.startsWith("fix:") ? Offering.fix(id.substring(4), w[i + 1])
        : new Offering(id, w[i + 1], new FeatureGroup()));
  }

  private IFeature[] features(String[] w, int from, IOffering offering) {
    List<IFeature> list = new ArrayList<>();
    for (int i = from; i < w.length; i++) {
      list.add(new Feature(w[i], names.getOrDefault(w[i], w[i])));
      if (offering.getFeatureGroup() != null) {
        offering.getFeatureGroup().getFeatures().add(list.get(list.size() - 1));
      }
    }
    return list.toArray(new IFeature[0]);
  }
}
