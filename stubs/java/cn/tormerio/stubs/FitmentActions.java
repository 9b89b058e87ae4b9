/*
 * At install, each branch's seeded picture files are read from stubs/pictures and saved as images
 * into its "pictures" list. The actions then update only the member's own branch, where a new
 * "pic" also joins that list. They also render the branch page as HTML from those fields, and
 * change a password once the old one matches.
 */
package cn.tormerio.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Part of the shop server stand-in: the shop's pictures (seeded from stubs/pictures), the fitment
 * save, the shop's page as buyers see it, and the password change.
 */
final class FitmentActions {

	static void install(ShopServer server) throws IOException {
		JSONObject seeds = server.data.getJSONObject("branchPictures");
		for (String branchInfoId : seeds.keySet()) {
			JSONArray urls = new JSONArray();
			for (Object name : seeds.getJSONArray(branchInfoId)) {
				urls.add(server.saveImage(Files.readAllBytes(Paths.get("stubs", "pictures", (String) name))));
			}
			server.branch(branchInfoId).put("pictures", urls);
		}
		server.on("branch_updateBranchInfo", (s, params, files) -> {
			JSONObject answer = new JSONObject();
			JSONObject member = s.member(params.get("memberId"));
			String branchInfoId = params.get("branchInfoId");
			if (member == null || !member.getString("branchInfoId").equals(branchInfoId)) {
				answer.put("status", false);
				answer.put("msg", "不是您的店铺");
				return answer;
			}
			JSONObject branch = s.branch(branchInfoId);
			String name = params.get("branchName");
			if (name != null && !name.isEmpty()) {
				branch.put("branchName", name);
			}
			if (params.get("logo") != null) {
				branch.put("logo", params.get("logo"));
			}
			String pic = params.get("pic");
			if (pic != null && !pic.isEmpty()) {
				branch.put("branchHead", pic);
				branch.getJSONArray("pictures").add(pic);
			}
			answer.put("status", true);
			return answer;
		});
		server.on("branch_showBranchPage", (s, params, files) -> {
			String branchInfoId = params.get("branchInfoId");
			JSONObject branch = s.branch(branchInfoId);
			String name = branch.getString("branchName");
			String share = "欢迎光临" + name + "：" + s.url() + "/EPlus/branch_showBranchPage.action?branchInfoId=" + branchInfoId;
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
					.append(name).append("</title></head><body>");
			if (!branch.getString("logo").isEmpty()) {
				html.append("<img src=\"").append(branch.getString("logo")).append("\" width=\"64\">");
			}
			html.append("<h1>").append(name).append("</h1>");
			for (Object picture : branch.getJSONArray("pictures")) {
				html.append("<img src=\"").append(picture).append("\" style=\"width:100%\">");
			}
			html.append("<p><a href=\"mailto:?subject=").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
					.append("&body=").append(URLEncoder.encode(share, StandardCharsets.UTF_8)).append("\">邮件分享本店</a></p>")
					.append("<form><input type=\"file\" name=\"picture\" accept=\"image/*\"></form></body></html>");
			return html.toString();
		});
		server.on("member_updatePassword", (s, params, files) -> {
			JSONObject passwords = s.data.getJSONObject("passwords");
			String memberId = params.get("memberId");
			String password = passwords.getString(memberId);
			JSONObject answer = new JSONObject();
			if (password == null || !password.equals(params.get("oldPassword"))) {
				answer.put("status", false);
				answer.put("msg", "原密码错误");
			} else {
				passwords.put(memberId, params.get("newPassword"));
				answer.put("status", true);
			}
			return answer;
		});
	}
}
