/*
 * Tests the feature selectors by building in-memory profiles and agent jobs and checking the
 * severity each selector returns. Each test fills a Profile with installed offerings and features
 * and creates one or more AgentJobs, each naming an action, an offering and the selected features.
 * status and eval pass them to a selector inside a SelectionContext. The expected severities
 * record each selector's rules: ERROR blocks the change, OK lets it through, and CANCEL means the
 * selector does not apply.
 */
package com.ibm.wbi.feature.selector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import java.nio.file.Path;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelectorsTest {
  private static final String WPS = "com.ibm.ws.WPS";
  private static final String WPS_V = "7.0.1.20091220_0634";
  /**
   * Shared offering with no feature group, used as the product of most jobs and profiles below.
   */
  private final Offering product = new Offering(WPS, WPS_V, null);

  /**
   * The feature's name equals its id, so a message that prints a feature name shows the id, as the
   * message checked at the end of blockedRemovalAndBlockedAdd does.
   */
  private static IFeature f(String id) {
    return new Feature(id, id);
  }

  /**
   * Stores the whole job array and also its first job under separate keys. With no jobs the
   * single-job key holds null, and isModifyLooksAtTheFirstJobOnly relies on that for its empty
   * case.
   */
  private static IStatus status(ISelectionExpression selector, Profile profile, IAgentJob... jobs) {
    return selector.evaluate(new SelectionContext().put(IProfile.class, profile).put(IAgent.class, new Agent())
        .put(IAgentJob[].class, jobs).put(IAgentJob.class, jobs.length == 0 ? null : jobs[0]));
  }

  /**
   * Keeps only the severity, for checks that care about OK, ERROR or CANCEL alone.
   */
  private static int eval(ISelectionExpression selector, Profile profile, IAgentJob... jobs) {
    return status(selector, profile, jobs).getSeverity();
  }

  @Test
  void isModifyLooksAtTheFirstJobOnly() {
    Profile p = new Profile(".");
    assertEquals(IStatus.OK, eval(new IsModify(), p, new AgentJob("modify", product)));
    // A modify job in second place does not count, because only the first job is read.
    assertEquals(IStatus.CANCEL, eval(new IsModify(), p, new AgentJob("install", product), new AgentJob("modify", product)));
    // With no jobs the first-job entry is null, which also gives CANCEL.
    assertEquals(IStatus.CANCEL, eval(new IsModify(), p));
  }

  @Test
  void samplesFeatureInstalledOrSelectedForInstall() {
    // The samples feature sits in the second child group, so the selector must search past the
    // first group of the offering's tree to find it.
    FeatureGroup root = new FeatureGroup();
    FeatureGroup second = new FeatureGroup();
    root.getGroups().add(new FeatureGroup());
    root.getGroups().add(second);
    second.getFeatures().add(new Feature("wps.samples.feature", "My Samples"));
    AgentJob job = new AgentJob("install", new Offering(WPS, WPS_V, root), f("wps.samples.feature"));
    Offering nd = new Offering("com.ibm.websphere.ND.v85", "8.5", null);
    Profile p = new Profile(".");
    // The profile has the ND offering with only core, so samples is missing and the samples job is
    // blocked.
    p.install(nd, f("core"));

    IStatus blocked = status(new SamplesFeatureSelectorWas85(), p, job);
    assertEquals(IStatus.ERROR, blocked.getSeverity());
    assertEquals(1, blocked.getCode());
    assertEquals("com.ibm.wbi.feature.selector.V80", blocked.getPlugin());
    // The message uses "My Samples", the name from the offering's group tree, not the feature in
    // the job, whose name equals its id.
    assertTrue(blocked.getMessage().startsWith("The feature My Samples cannot"), blocked.getMessage());

    // A fix carrying the ND id does not satisfy the selector, and neither does a modify job on ND.
    IOffering ndFix = Offering.fix("com.ibm.websphere.ND.v85", "8.5");
    assertEquals(IStatus.ERROR, eval(new SamplesFeatureSelectorWas85(), p, job, new AgentJob("install", ndFix, f("samples"))));
    assertEquals(IStatus.ERROR, eval(new SamplesFeatureSelectorWas85(), p, job, new AgentJob("modify", nd, f("samples"))));
    assertEquals(IStatus.OK, eval(new SamplesFeatureSelectorWas85(), p, job,
        new AgentJob("install", new Offering("com.ibm.websphere.BASE.v85", "8.5", null), f("samples"))));
    // a fresh install: no profile yet
    assertEquals(IStatus.ERROR, eval(new SamplesFeatureSelectorWas85(), null, job));
    // Without a profile, an install job of ND that selects samples is enough.
    assertEquals(IStatus.OK, eval(new SamplesFeatureSelectorWas85(), null, job, new AgentJob("install", nd, f("samples"))));
    // Installing ND again, now with samples, puts samples into the profile, so the single job
    // passes.
    p.install(nd, f("core"), f("samples"));
    assertEquals(IStatus.OK, eval(new SamplesFeatureSelectorWas85(), p, job));
  }

  @Test
  void blockedRemovalAndBlockedAdd() {
    // The first four selectors allow neither removing nor adding their feature. The last three
    // block only removal. Each index lines up with the same index in ids.
    ISelectionExpression[] addBlocked = {new BlockBPMExpPCRemovalSelector(), new BlockBPMExpPSRemovalSelector(),
        new BlockBPMStdPCRemovalSelector(), new BlockBPMStdPSRemovalSelector()};
    ISelectionExpression[] addAllowed = {new BlockESBProfileRemovalSelector(), new BlockWPSProfileRemovalSelector(),
        new BlockWPSServerRemovalSelector()};
    String[] ids = {"bpmExp.pcenter.feature", "bpmExp.pserver.feature", "bpmStd.pcenter.feature",
        "bpmStd.pserver.feature", "esb.profile.feature", "wps.profile.feature", "wps.server.feature"};
    IFeature[] all = new IFeature[ids.length];
    for (int i = 0; i < ids.length; i++) {
      all[i] = f(ids[i]);
    }
    // installed holds all seven features. empty holds the product with none of them.
    Profile installed = new Profile(".");
    installed.install(product, all);
    Profile empty = new Profile(".");
    empty.install(product);
    for (int i = 0; i < ids.length; i++) {
      ISelectionExpression s = i < 4 ? addBlocked[i] : addAllowed[i - 4];
      // A modify job that selects only "other" would drop every installed feature, so every
      // selector blocks it.
      assertEquals(IStatus.ERROR, eval(s, installed, new AgentJob("modify", product, f("other"))), ids[i]);
      assertEquals(IStatus.OK, eval(s, installed, new AgentJob("modify", product, all)), ids[i]);
      // Adding all seven features to a profile that lacks them is blocked only for the first four.
      assertEquals(i < 4 ? IStatus.ERROR : IStatus.OK, eval(s, empty, new AgentJob("modify", product, all)), ids[i]);
      // A fresh install into a new profile passes for every selector.
      assertEquals(IStatus.OK, eval(s, new Profile("."), new AgentJob("install", product, all)), ids[i]);
    }
    assertEquals("The feature bpmExp.pcenter.feature cannot be removed.",
        status(addBlocked[0], installed, new AgentJob("modify", product)).getMessage());
  }

  @Test
  void profileFeatureBlockedWhileItsProfileExists(@TempDir Path dir) {
    // Creates profiles/qesb under the profile location. The ESB profile selector looks for this
    // directory.
    assertTrue(new File(dir.toFile(), "profiles/qesb").mkdirs());
    Profile p = new Profile(dir.toString());
    p.install(product, f("wps.profile.feature"));
    AgentJob addEsb = new AgentJob("modify", product, f("esb.profile.feature"), f("wps.profile.feature"));
    // While that directory exists, a modify job that adds esb.profile.feature is blocked.
    assertEquals(IStatus.ERROR, eval(new ESBProfileFeatureSelector(), p, addEsb));
    // The same modify without features passes, as does the WPS selector for the same job.
    assertEquals(IStatus.OK, eval(new ESBProfileFeatureSelector(), p, new AgentJob("modify", product)));
    assertEquals(IStatus.OK, eval(new WPSProfileFeatureSelector(), p, addEsb));
    p.install(product, f("esb.profile.feature"));
    // Once the ESB feature is in the profile, the job no longer adds it and passes.
    assertEquals(IStatus.OK, eval(new ESBProfileFeatureSelector(), p, addEsb));

    assertEquals(IStatus.OK, eval(new ESBProfileFeatureSelectorAlreadyInstalled(), p, addEsb));
    // The WPS variant gives CANCEL here while the ESB variant gives OK for the same profile and
    // job.
    assertEquals(IStatus.CANCEL, eval(new WPSProfileFeatureSelectorAlreadyInstalled(), p, addEsb));
  }

  @Test
  void bspaceIFixPrerequisite() {
    AgentJob job = new AgentJob("modify", product);
    Profile p = new Profile(".");
    p.install(product);
    // The product at WPS_V with no prerequisite fix is blocked by the WPS check. The ESB check
    // passes because no WESB offering is installed.
    assertEquals(IStatus.ERROR, eval(new WPSCheckBspaceIFixPrereqSelector(), p, job));
    assertEquals(IStatus.OK, eval(new ESBCheckBspaceIFixPrereqSelector(), p, job));
    IOffering fix = Offering.fix("bspace.prereq.ifix", "1");
    // A pending install job of the fix counts as having it.
    assertEquals(IStatus.OK, eval(new WPSCheckBspaceIFixPrereqSelector(), p, job, new AgentJob("install", fix)));
    // A fix with another id does not count, and installing WESB makes the ESB check apply and
    // fail.
    p.install(Offering.fix("other.ifix", "1"));
    p.install(new Offering("com.ibm.ws.WESB", "7.0.1.20091220_0643", null));
    assertEquals(IStatus.ERROR, eval(new ESBCheckBspaceIFixPrereqSelector(), p, job));
    p.install(fix);
    assertEquals(IStatus.OK, eval(new WPSCheckBspaceIFixPrereqSelector(), p, job));
    Profile other = new Profile(".");
    // The same offering id at another version string passes without the fix.
    other.install(new Offering(WPS, "7.0.1.20091220_0643", null));
    assertEquals(IStatus.OK, eval(new WPSCheckBspaceIFixPrereqSelector(), other, job));
  }

  @Test
  void db2NeededBySelectedProfileFeature() {
    Profile p = new Profile(".");
    p.install(product);
    AgentJob esb = new AgentJob("install", product, f("esb.profile.feature"));
    // Only the ESB check reacts to esb.profile.feature. The BPM PS check ignores it.
    assertEquals(IStatus.ERROR, eval(new ESBDB2CheckSelector(), p, esb));
    assertEquals(IStatus.OK, eval(new BPMPSDB2CheckSelector(), p, esb));
    // Selecting db2.feature in the same job satisfies the ESB check.
    assertEquals(IStatus.OK, eval(new ESBDB2CheckSelector(), p, new AgentJob("install", product, f("esb.profile.feature"), f("db2.feature"))));

    AgentJob wps = new AgentJob("modify", product, f("wps.profile.feature"));
    assertEquals(IStatus.ERROR, eval(new BPMPSDB2CheckSelector(), p, wps));
    assertEquals(IStatus.ERROR, eval(new BPMPCDB2ExpCheckSelector(), p, wps));
    // An installed db2.feature satisfies the PS check but not the PC Exp check.
    p.install(product, f("db2.feature"));
    assertEquals(IStatus.OK, eval(new BPMPSDB2CheckSelector(), p, wps));
    assertEquals(IStatus.ERROR, eval(new BPMPCDB2ExpCheckSelector(), p, wps));
    // The PC Exp check needs db2exp.feature, given here by a second install job.
    assertEquals(IStatus.OK, eval(new BPMPCDB2ExpCheckSelector(), p, wps, new AgentJob("install", product, f("db2exp.feature"))));
  }
}
